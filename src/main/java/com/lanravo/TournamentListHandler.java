/*
 * Handles the reply to a tournament list request. After dismissing the progress dialog it reports
 * failures, then takes the first listed tournament and passes it to RematchStarter to start a
 * rematch.
 */
package com.lanravo;

import android.app.Activity;
import android.app.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TournamentListHandler implements ApiClient.ResponseCallback {
	private ProgressDialog progressDialog;
	private Activity activity;
	private RematchStarter callback;

	public TournamentListHandler(ProgressDialog progressDialog,
								 Activity activity,
								 RematchStarter callback) {
		this.progressDialog = progressDialog;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		// No-op
	}

	@Override
	public final void onFailure(int statusCode, String responseBody) {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}

		if (401 == statusCode) {
			// User needs to log in again
			AppUtils.relogin(activity);
		} else {
			AppUtils.createErrorDialog(activity, responseBody, statusCode).show();
		}
	}

	@Override
	public final void onResponse(int statusCode, ApiResponse resp) {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}

		// A failed response and a successful one with no result both show the server's message.
		if (!(resp.success && resp.resultReferences != null)) {
			AppUtils.createErrorDialog(activity, resp.message, -1).show();
			return;
		}

		JSONArray tournamentList = null;
		// The result is either an object holding the array under tournamentList, or the array
		// itself.
		if (resp.resultReferences instanceof JSONObject) {
			tournamentList = AppUtils.getJsonArray(
					(JSONObject) resp.resultReferences, "tournamentList");
		} else {
			tournamentList = (JSONArray) resp.resultReferences;
		}

		// If the tournament list is fetched, start the first tournament in that list
		if (tournamentList != null) {
			// Only the first entry is used; its tournament object is wrapped in a Tournament.
			JSONObject itemAt = AppUtils.getJsonObject(tournamentList, 0);
			Tournament tournament = new Tournament(AppUtils.getJsonObject(itemAt, "tournament"));

			// With no callback, the list is read and then dropped.
			if (callback != null) {
				callback.startRematch(tournament);
			}
		}
	}
}
