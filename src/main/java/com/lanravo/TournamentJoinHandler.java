/*
 * Handles the server's reply to a tournament join request. Every reply first dismisses the
 * progress dialog; a 401 sends the user to log in again, and other failures show an error dialog.
 * A successful reply carries a command that picks the next step: a server-defined prompt with a
 * try-again action, a location request, a PIN prompt, or the start of the game. The location
 * request wires GeoTimeoutTimer, GeoCancelListener, GeoDismissListener and GeoLocationListener
 * around one progress dialog, so a fix, a timeout or a cancel each end the wait.
 */
package com.lanravo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class TournamentJoinHandler implements ApiClient.ResponseCallback {
	private ProgressDialog progressDialog;
	private Activity activity;
	private NetworkTaskManager taskManager;
	private Tournament tournament;

	public TournamentJoinHandler(ProgressDialog progressDialog,
								 Activity activity,
								 NetworkTaskManager taskManager,
								 Tournament tournament) {
		this.progressDialog = progressDialog;
		this.activity = activity;
		this.taskManager = taskManager;
		this.tournament = tournament;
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

		// The status code is sent as a string, along with the body and this class's simple name.
		Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT)
				.trackError(String.valueOf(statusCode), responseBody, getClass().getSimpleName(), false);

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

		// 401 is checked before resp.success, so an expired session leads to relogin whatever the
		// body says.
		if (401 == statusCode) {
			// User needs to log in again
			AppUtils.relogin(activity);
			return;
		}

		if (!resp.success) {
			AppUtils.createErrorDialog(activity, resp.message, -1).show();
			return;
		}

		// resultReferences is cast to a JSONObject here; the command and data are read from it.
		JoinTournamentResponse result = new JoinTournamentResponse((JSONObject) resp.resultReferences);
		switch (result.command) {
			case CREATE_ACCOUNT: {
				AppUtils.logError("GameManager",
						"Server requested to create account, but this is no longer expected.");
				AppUtils.createErrorDialog(activity,
						ResourceIds.getString(activity, "lanravo_i5_unexpected_server_response"), -1).show();
				break;
			}
			case DIALOG_PROMPT: {
				DialogConfig config = new DialogConfig(result.data);
				config.listener = new TryAgainListener(activity, taskManager, tournament);
				config.cancelAction = new DialogConfig.CancelAction(activity, tournament);
				// Buttons receive the dialog only after show() returns it, because
				// TryAgainListener dismisses it through button.alertDialog.
				AlertDialog dialog = config.createDialog(activity).show();
				for (DialogButton button : config.buttons) {
					button.alertDialog = dialog;
					button.activity = activity;
					button.taskManager = taskManager;
				}

				Map<String, String> params = new HashMap<String, String>();
				params.put("title", config.title);
				params.put("icon", config.resourceName);
				params.put("message", config.text);
				// Button labels are recorded in order under indexed keys, e.g. two buttons give
				// button0 and button1.
				int buttonIndex = 0;
				for (DialogButton button : config.buttons) {
					params.put("button" + buttonIndex, button.label);
					buttonIndex++;
				}
				AppUtils.trackEvent(activity, "Tournament Join Dialog", params);
				break;
			}
			case REQUEST_GEO: {
				AppUtils.trackEvent(activity, "Tournament Join: Requested Geo", null);
				// 30000 ms is passed as the fallback when the data has no timeout.
				long timeout = AppUtils.optLong(result.data, "timeout", 30000L);
				String[] messages = {
						ResourceIds.getString(activity, "lanravo_i5_getting_location"),
						ResourceIds.getString(activity, "lanravo_i5_still_getting_location"),
						ResourceIds.getString(activity, "lanravo_i5_taking_longer")};
				LocationProvider locationFinder = new LocationProvider(activity);
				ProgressDialog geoDialog = ProgressDialog.show(activity, null, messages[0]);
				// Ticks every third of the timeout, e.g. 30000 ms gives 10000 ms, so the three
				// messages step along as time passes.
				CountDownTimer timer = new GeoTimeoutTimer(timeout, timeout / 3L, messages,
						geoDialog, activity, taskManager, tournament);
				// The timer starts before the listeners are attached, so the countdown covers the
				// whole wait.
				timer.start();
				geoDialog.setOnCancelListener(new GeoCancelListener(activity, timer, geoDialog));
				geoDialog.setOnDismissListener(new GeoDismissListener(locationFinder, geoDialog));
				// Cancelable, so the back key triggers GeoCancelListener, which stops the timer.
				geoDialog.setCancelable(true);
				// Shared with the listener so that only one location fix completes the join.
				AtomicBoolean done = new AtomicBoolean(false);
				locationFinder.addListener(new GeoLocationListener(done, activity, locationFinder,
						timer, geoDialog, taskManager, tournament));
				break;
			}
			case REQUEST_PIN: {
				AppUtils.trackEvent(activity, "PIN: Enter PIN", null);
				PinSubmitter submitter = new PinSubmitter(activity, taskManager, tournament);
				DialogBuilder pinDialog = new DialogBuilder(activity,
						ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_pin_enter"));
				EditText pinText = (EditText) pinDialog.getRootView()
						.findViewById(ResourceIds.getViewId(activity, "lanravoDialogPin"));
				InputMethodManager inputManager =
						(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				pinDialog.setTitleRes(ResourceIds.getStringId(activity, "lanravo_i5_enter_pin"));
				pinDialog.setMessageRes(ResourceIds.getStringId(activity, "lanravo_i5_pin_required"));
				pinDialog.applyCancelable(true);
				// Cancel only hides the keyboard; OK hands the entered text to PinSubmitter.
				pinDialog.setNegativeButton(ResourceIds.getStringId(activity, "lanravo_i5_CANCEL"),
						new HideKeyboardDismissListener(inputManager, pinText));
				pinDialog.setPositiveButton(ResourceIds.getStringId(activity, "lanravo_i5_OK"),
						new TextInputDismissListener(submitter, pinText, inputManager));
				pinDialog.show();
				break;
			}
			case SUCCESS: {
				AppUtils.trackEvent(activity, "TournamentJoined", tournament.getAnalyticsParams());
				User user = (User) AppUtils.loadObject(activity, "CURRENT_USER");
				// The played action is tracked only on a user's first successful join; the
				// per-user flag is then cleared so it is not sent again.
				if (PreferenceStore.getInstance(activity)
						.getBoolean(user, "LANRAVO_MAT_NEEDS_FIRST_PLAY", false)) {
					TrackerHolder.getTracker(activity).trackAction("played");
				}
				PreferenceStore.getInstance(activity)
						.putBoolean(user, "LANRAVO_MAT_NEEDS_FIRST_PLAY", false);

				CurrentTournament match = new CurrentTournament(result.data);
				match.saveToDatabase(activity);
				// The random source is seeded from the joined match before the game is started.
				RandomSource.seedFrom(match);

				// Ask the game to start with the rules of the joined match
				GameConfig gameConfig = GameConfig.getInstance(activity);
				Intent intent = new Intent();
				intent.setAction("com.lanravo.android.client.startGame");
				// The rules are copied into a new HashMap, which the intent can carry as a
				// Serializable extra.
				intent.putExtra("gameRules", new HashMap(match.gameRules));
				intent.putExtra("activityClass", gameConfig.getActivityClass());
				intent.putExtra("isUnity", gameConfig.isUnity());
				intent.putExtra("unityGameObject", GameConfig.getUnityGameObject());
				// An ordered broadcast is sent; its receivers act on the start-game request.
				activity.sendOrderedBroadcast(intent, null);

				Analytics.getInstance(activity).logEvent(
						new Analytics.EventRecord(new Date(), Analytics.EventType.GAME_START, match.toString()));
				break;
			}
			// Any other command is ignored.
			default:
				break;
		}
	}
}
