/*
 * Handles the server reply to an account-setting change made from MyAccountActivity. onResponse
 * first dismisses the progress dialog and then branches. A successful USER_UPGRADE reads a nested
 * "user" object, stores it and its registration type, and closes the activity. Any other success
 * stores the returned user, saves the session for USER_UPDATE, and closes only the dialog. A
 * failed reply shows an error dialog. settingName is folded into the analytics event names.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanravo.android.client.ui.MyAccountActivity;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import org.json.JSONObject;

/**
 * Callback that handles the result of the email change.
 */
public final class EmailChangeCallback implements ApiClient.ResponseCallback {
	/**
	 * The dialog holding the edited setting; it is dismissed only on success, so a failed reply
	 * leaves it open.
	 */
	private DialogInterface dialogInterface;
	private MyAccountActivity activity;
	private NetworkTaskManager.RequestType requestType;
	private ProgressDialog progressDialog;
	private String settingName;

	public EmailChangeCallback(MyAccountActivity activity, ProgressDialog progressDialog, NetworkTaskManager.RequestType requestType, DialogInterface dialogInterface, String settingName) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.requestType = requestType;
		this.dialogInterface = dialogInterface;
		this.settingName = settingName;
	}

	@Override
	public void onFailure(int reqId, String message) {
		// track change email fail from user
		AppUtils.trackEvent(activity.getBaseContext(), "Change " + settingName + " Failed", null);

		activity.showErrorDialog(reqId, message);
	}

	@Override
	public void onSuccess(ApiResponse response) {
		// no-op
	}

	@SuppressWarnings("boxing")
	@Override
	public void onResponse(int reqId, ApiResponse response) {
		progressDialog.dismiss();

		// The upgrade reply wraps the user under a "user" key, whereas the other request types
		// return the user object itself as the result.
		if (response.success && requestType == NetworkTaskManager.RequestType.USER_UPGRADE) {
			JSONObject userJson = AppUtils.getJsonObject((JSONObject) response.resultReferences, "user");
			User user = new User(userJson);
			user.saveToDatabase(activity);

			// Update the registration type in the session store
			SessionStore.getInstance().put("userRegType", user.type.toString());

			dialogInterface.dismiss();
			AppUtils.trackEvent(activity.getBaseContext(), "Set Email Success", null);
			Toast.makeText(activity, "Email address set!", Toast.LENGTH_SHORT).show();
			// Upgrade success ends the whole activity, whereas the other success path below leaves
			// it open after closing the dialog.
			activity.finish();
		} else if (response.success) {

			User user = new User((JSONObject) response.resultReferences);
			user.saveToDatabase(activity);

			if (requestType == NetworkTaskManager.RequestType.USER_UPDATE) {
				// Normal profile update. Save the user in our session store
				SessionManager.saveSession(user, null, false, activity);
			} else if (requestType == NetworkTaskManager.RequestType.USER_CHANGE_PASSWORD) {
			}

			Toast.makeText(activity, activity.getString(ResourceIds.getStringId(activity, "lanravo_i4_my_account_update_successful")), Toast.LENGTH_SHORT).show();
			dialogInterface.dismiss();

			// track successful change email from user event
			AppUtils.trackEvent(activity.getBaseContext(), "Change " + settingName + " Success", null);
		} else {
			AppUtils.createErrorDialog(activity, response.message, -1).show();

			// track change email fail from user
			AppUtils.trackEvent(activity.getBaseContext(), "Change " + settingName + " Failed", null);
		}
	}
}
