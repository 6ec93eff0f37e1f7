/*
 * Starts a rematch by first requesting the status of the old tournament. A click shows a
 * cancelable loading dialog and sends a TOURNAMENT_STATUS request for the old id in JSON format.
 * The dialog, the activity and a RematchStarter built from this listener go to
 * TournamentListHandler, and cancelling the dialog cancels the request by its task id.
 */
package com.lanravo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

public final class MatchRematchClickListener implements View.OnClickListener {
	public final Activity activity;
	private TournamentResult match;
	public final User user;
	
	MatchRematchClickListener(ActiveMatchHolder activeMatchHolder, Activity activity, TournamentResult matchResult, User user2) {
		this.activity = activity;
		this.match = matchResult;
		this.user = user2;
	}

	@Override
	public final void onClick(View view) {
		Activity activity = this.activity;
		final long oldId = this.match.tournamentId;
		
		RematchStarter callback = new RematchStarter(this);
		NetworkTaskManager taskManager = NetworkTaskManager.getInstance(activity);
		ProgressDialog dialog = ProgressDialog.show(activity, null, "Loading...");
		dialog.setCancelable(true);
		Map<String, Object> params = new HashMap<>();
		params.put("id", oldId);
		params.put("format", "json");
		int taskId = taskManager.performRequest(NetworkTaskManager.RequestType.TOURNAMENT_STATUS, new TournamentListHandler(dialog, activity, callback), params);
		// Cancelling the dialog cancels the pending request
		dialog.setOnCancelListener(new ManagerCancelListener(taskManager, taskId));
	}
}
