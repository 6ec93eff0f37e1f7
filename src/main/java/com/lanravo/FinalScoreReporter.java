/*
 * Reports a finished game once the client service is ready. It reloads the stored current
 * tournament, queues a ReportGameRequest built from it and the caller's extras, and starts the
 * session's request processor. Without a stored tournament nothing is sent and the error is only
 * logged.
 */
package com.lanravo;

import android.content.Context;

import com.lanravo.android.client.Lanravo;
import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

public final class FinalScoreReporter implements LanravoClientService.ClientConnectionListener {

	private HashMap extras;
	private Context context;

	public FinalScoreReporter(Context context, HashMap extras) {

		this.context = context;
		this.extras = extras;
	}

	@Override
	public void onClientReady(GameSession gameSession, NetworkTaskManager netManager) {

		CurrentTournament currentTournament = (CurrentTournament) AppUtils.loadObject(
			context,
			"CURRENT_TOURNAMENT"
		);

		if (currentTournament != null) {
			ReportGameRequest reportGameRequest = new ReportGameRequest(
				gameSession,
				context,
				netManager,
				extras,
				currentTournament
			);

			// The request is queued before the processor is started, so it is already there when
			// processing begins.
			gameSession.getRequestQueue().add(reportGameRequest);
			gameSession.getRequestProcessor().start();
		} else {

			String errorMessage = "reportFinalScore() ERROR: current tournament was null";
			Lanravo.getState().logError(errorMessage);
			String logMessage = "Current tournament was null.";
			AppUtils.logError("Lanravo", logMessage);
		}
	}
}
