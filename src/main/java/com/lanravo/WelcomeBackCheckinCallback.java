/*
 * Turns a check-in reply into either a welcome-back intent or a dismissal for the given listener.
 * onResponse records the transaction time, reads showWelcomeBack and, when it is set, one winnings
 * value and the finished games. It then passes an intent for WelcomeBackActivity carrying them to
 * onResult. A network failure, a null result, a false flag or any JSON error ends in onDismissed
 * instead.
 */
package com.lanravo;

import android.content.Context;
import android.content.Intent;

import com.lanravo.android.client.ui.WelcomeBackActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WelcomeBackCheckinCallback implements ApiClient.ResponseCallback {
	private Context context;
	private WelcomeBackActivity.WelcomeBackListener listener;

	public WelcomeBackCheckinCallback(WelcomeBackActivity.WelcomeBackListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, String body) {
		AppUtils.logWarning(
			WelcomeBackActivity.class.getSimpleName(),
			"Network error checking for welcome back: " + statusCode
		);
		listener.onDismissed();
	}

	@Override
	public void onSuccess(ApiResponse response) {
		// NOOP
	}

	@Override
	public void onResponse(int statusCode, ApiResponse apiResponse) {
		// Logged for every response before the body is checked, including responses that end in
		// dismissal.
		NetworkTaskManager.getInstance(context).logTransactionTimestamp();

		boolean showWelcomeBack = false;
		Double cashWinnings = null;
		Integer zWinnings = null;
		ArrayList<String> finishedGames = new ArrayList<String>();

		JSONObject responseBody = (JSONObject) apiResponse.resultReferences;
		if (responseBody == null) {
			AppUtils.logError(
				WelcomeBackActivity.class.getSimpleName(),
				"Unexpected null result references on checkin response"
			);
			listener.onDismissed();
		} else {
			try {
				showWelcomeBack = responseBody.getBoolean("showWelcomeBack");
				if (showWelcomeBack) {
					// Cash winnings take priority: when both keys exist only cashWinnings is read,
					// and a reply with neither key is treated as a parse error.
					if (responseBody.has("cashWinnings")) {
						cashWinnings = responseBody.getDouble("cashWinnings");
					} else if (responseBody.has("zWinnings")) {
						zWinnings = responseBody.getInt("zWinnings");
					} else {
						throw new JSONException("No winnings value");
					}

					JSONArray games = responseBody.getJSONArray("finishedGames");
					for (int i = 0; i < games.length(); i++) {
						// Each game is kept as its JSON text so that the list fits a string-array
						// extra.
						JSONObject finishedGame = (JSONObject) games.get(i);
						finishedGames.add(finishedGame.toString());
					}
				}
			} catch (JSONException jsone) {
				AppUtils.logError(
					WelcomeBackActivity.class.getSimpleName(),
					"Unexpected json deserialization error",
					jsone
				);
				// A parse failure after the flag was read still suppresses the screen, and any
				// winnings already read are ignored.
				showWelcomeBack = false;
			}

			if (showWelcomeBack) {
				Intent intent = new Intent(context, WelcomeBackActivity.class);
				if (cashWinnings != null) {
					intent.putExtra(
						"com.lanravo.android.client.ui.WelcomeBackActivity.EXTRA_CASH_WINNINGS",
						cashWinnings
					);
				}
				if (zWinnings != null) {
					intent.putExtra(
						"com.lanravo.android.client.ui.WelcomeBackActivity.EXTRA_Z_WINNINGS",
						zWinnings
					);
				}
				intent.putStringArrayListExtra(
					"com.lanravo.android.client.ui.WelcomeBackActivity.EXTRA_JSON_FINISHED_GAMES",
					finishedGames
				);
				listener.onResult(intent);
			} else {
				listener.onDismissed();
			}
		}
	}

}
