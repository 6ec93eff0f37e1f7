/*
 * Retries a tournament join from a server-defined dialog button, closing the dialog and sending a
 * fresh join request.
 */
package com.lanravo;

import android.app.Activity;

import com.lanravo.android.io.NetworkTaskManager;

public final class TryAgainListener implements DialogConfig.ButtonClickListener {
	private Activity activity;
	private NetworkTaskManager taskManager;
	private Tournament tournament;

	public TryAgainListener(Activity activity, NetworkTaskManager taskManager,
							Tournament tournament) {
		this.activity = activity;
		this.taskManager = taskManager;
		this.tournament = tournament;
	}

	@Override
	public final void onButtonClick(DialogButton button) {
		AppUtils.trackEvent(activity, "Tournament Join: Try Again Clicked", null);
		try {
			// alertDialog is set by TournamentJoinHandler after the dialog is shown; errors while
			// dismissing are ignored so the retry still happens.
			button.alertDialog.dismiss();
		} catch (Exception ignore) {
		}
		// The retry passes null for both extra arguments.
		AppUtils.joinTournament(activity, taskManager, tournament, null, null);
	}
}
