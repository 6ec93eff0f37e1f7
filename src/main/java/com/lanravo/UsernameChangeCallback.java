/*
 * Handles the server reply to a username change from UpdateUsernameActivity. Both onResponse and
 * onFailure dismiss the progress dialog and re-enable the update button before branching. A
 * successful reply saves the returned user as the session, records that the user has been prompted
 * for a username, and finishes the activity with RESULT_OK. Any failure shows an error dialog
 * instead.
 */
package com.lanravo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanravo.android.client.ui.UpdateUsernameActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

/**
 * Callback that runs after a user changes his username.
 */
public final class UsernameChangeCallback implements ApiClient.ResponseCallback {
	/** The activity. */
	private UpdateUsernameActivity activity;

	/** The progress dialog that is run during the network call. */
	private ProgressDialog progressDialog;

	/**
	 * Constructor.
	 * 
	 * @param activity the activity.
	 * @param progressDialog the progress dialog.
	 */
	public UsernameChangeCallback(UpdateUsernameActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanravo.ApiClient.ResponseCallback#onResponse(int, com.lanravo.ApiResponse)
	 */
	@Override
	public void onResponse(int reqId, ApiResponse response) {
		// Dismiss errors are swallowed so that the button and result handling below still run.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		activity.updateButton.setEnabled(true);
		if (response.success) {
			AppUtils.trackEvent(activity, "Change Username Success", null);
			User user = new User((JSONObject) response.resultReferences);
			SessionManager.saveSession(user, null, false, activity);
			// The prompted flag is stored per user, keyed by getCurrentUser.
			PreferenceStore.getInstance(activity).putBoolean(activity.getCurrentUser(), "LANRAVO_HAS_BEEN_PROMPTED_FOR_USERNAME", true);
			Toast.makeText(activity, activity.getString(ResourceIds.getStringId(activity, "lanravo_my_account_update_username_success_message")), Toast.LENGTH_SHORT).show();
			// RESULT_OK tells the launching activity that the change went through.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			AppUtils.trackEvent(activity, "Change Username Failed", null);
			// Unlike onFailure, the error code here comes from the response status rather than
			// from an HTTP status code.
			activity.showErrorDialog(response.status, response.message);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanravo.ApiClient.ResponseCallback#onSuccess(com.lanravo.ApiResponse)
	 */
	@Override
	public void onSuccess(ApiResponse response) {
		// NOOP
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanravo.ApiClient.ResponseCallback#onFailure(int, java.lang.String)
	 */
	@Override
	public void onFailure(int httpStatusCode, String responseBody) {
		AppUtils.trackEvent(activity, "Change Username Failed", null);
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		activity.updateButton.setEnabled(true);
		activity.showErrorDialog(httpStatusCode, responseBody);
	}
}
