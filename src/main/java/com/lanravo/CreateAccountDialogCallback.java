/*
 * Handles the server reply to an account-creation request made from CreateAccountDialog. onFailure
 * and onResponse both dismiss the progress dialog and record an analytics event with the caller's
 * params map, adding a Failure Reason entry when the request fails. On success it dismisses the
 * form dialog, saves the returned user to the database and session store, and notifies the
 * dialog's listener. On rejection it either marks the email field or shows an error dialog.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.lanravo.android.core.User;

import java.util.Map;

import org.json.JSONObject;

final class CreateAccountDialogCallback implements ApiClient.ResponseCallback
{
	private ProgressDialog progressDialog;
	private DialogInterface dialog;
	private CreateAccountDialog loginFragment;
	/**
	 * Passed in by the caller and changed in place here, because both failure paths put a Failure
	 * Reason key into it.
	 */
	private Map params;

	CreateAccountDialogCallback(CreateAccountDialog dialog, Map params, ProgressDialog progressDialog, DialogInterface paramDialogInterface)
	{
		this.loginFragment = dialog;
		this.params = params;
		this.progressDialog = progressDialog;
		this.dialog = paramDialogInterface;
	}

	@Override
	public final void onFailure(int errorCode, String errorMessage)
	{
		params.put("Failure Reason", "Network Error");
		AppUtils.trackEvent(loginFragment.activity, "Create Account Failed", params);
		progressDialog.dismiss();
		// Code 2030 gets the dialog from AppUtils.createAlertDialog; any other code shows the
		// error message together with its code.
		if (errorCode == 2030) {
			AppUtils.createAlertDialog(loginFragment.activity).show();
		}else{
			AppUtils.createErrorDialog(loginFragment.activity, errorMessage, errorCode).show();
		}
	}

	@Override
	public final void onResponse(int errorCode, ApiResponse apiResponse)
	{
		progressDialog.dismiss();
		if (apiResponse.success) {
			AppUtils.trackEvent(loginFragment.activity, "Create Account Success", params);
			TrackerHolder.getTracker(loginFragment.activity).trackAction("registration");
			// Any exception from dismissing the form dialog is swallowed, so the user is still
			// saved and the listener is still notified.
			try {
				dialog.dismiss();
			} catch (Exception e) {}

			JSONObject jsonUser = AppUtils.getJsonObject((JSONObject) apiResponse.resultReferences, "user");
			User user = new User(jsonUser);
			user.saveToDatabase(loginFragment.activity);

			SessionStore.getInstance().put("userRegType", user.type.toString());
			loginFragment.listener.onUserUpdated(user);
		} else {
			String failureReason;

			// Statuses 42 and 4002 are shown inline on the email field, which also gets focus. Any
			// other status, for example 500, is tracked as "Unknown: 500" and shown in an error
			// dialog with code -1.
			if (apiResponse.status == 42) {
				failureReason = "Email Already In Use";
				loginFragment.emailField.requestFocus();
				loginFragment.emailField.setError(apiResponse.message);
			} else if (apiResponse.status == 4002) {
				failureReason = "Email Not Valid";
				loginFragment.emailField.requestFocus();
				loginFragment.emailField.setError(apiResponse.message);
			} else {
				failureReason = "Unknown: " + String.valueOf(apiResponse.status);
				AppUtils.createErrorDialog(loginFragment.activity, apiResponse.message,
						-1).show();
			}
			params.put("Failure Reason", failureReason);
			AppUtils.trackEvent(loginFragment.activity, "Create Account Failed", params);
		}
	}

	@Override
	public final void onSuccess(ApiResponse oResult)
	{
	}
}
