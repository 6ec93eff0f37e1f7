/*
 * Runs when the create-account button is pressed. If the network is up, it validates the typed
 * email. On success it shows a progress dialog and sends a USER_UPGRADE request, whose reply goes
 * to CreateAccountDialogCallback with that progress dialog and the clicked dialog. A rejected
 * email puts an error on the field and records a failure event instead. With no network, only the
 * default network dialog is shown.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles create account submit.
 */
final class CreateAccountSubmitListener implements DialogInterface.OnClickListener {
	private CreateAccountDialog owner;
	
	CreateAccountSubmitListener(CreateAccountDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// check that we have network before submitting
		if (ConnectionStatus.isNetworkConnected(owner.activity)) {
			AppUtils.trackEvent(owner.activity, "Create Account Submit", null);
			
			owner.emailField.getText().toString();
			
			FieldValidator validator = new FieldValidator(owner.emailField.getText().toString());
			validator.emailFormat = true;
			validator.required = true;
			// A false result from validate() leaves valid false below, so the field gets focus and
			// the invalid-email error text, and no request is sent.
			boolean emailFormatInvalid = !validator.validate();
			 
			boolean valid = true;
			if (emailFormatInvalid) {
				owner.emailField.requestFocus();
				owner.emailField.setError(
					owner.activity.getResources().getString(
						ResourceIds.getStringId(owner.activity, "lanravo_i4_my_account_error_email_invalid")
					)
				);
				valid = false;
			}
			
			if (valid) {
				ProgressDialog pdialog = ProgressDialog.show(
					owner.activity, 
					null, 
					"Creating account..."
				);

				// The body carries the email, with upgrade and noPass set to true and format set
				// to json.
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("upgrade", true);
				requestData.put("email", owner.emailField.getText().toString());
				requestData.put("noPass", true);
				requestData.put("format", "json");
		
				// The GCM service name and stored token are added only when the GCM_REGISTERED
				// preference is true; a missing token is sent as an empty string.
				if (PreferenceStore.getInstance(owner.activity).getBoolean("GCM_REGISTERED", false)) {
					requestData.put("notificationService", "gcm");
					requestData.put(
						"notificationToken", 
						PreferenceStore.getInstance(owner.activity).getString("GCM_TOKEN", "")
					);
				}
				
				// The same empty map instance is given to the tracking call and to the callback.
				HashMap<String, String> params = new HashMap<String, String>();

				AppUtils.trackEvent(owner.activity, "Create Account Submitted", params);
				
				NetworkTaskManager.getInstance(owner.activity).performRequest(
					NetworkTaskManager.RequestType.USER_UPGRADE, 
					new CreateAccountDialogCallback(owner, params, pdialog, dialog), 
					requestData
				);
			} else {
				// log a warning that the email address format has been rejected
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Failure Reason", "Blank Email and/or Password");

				AppUtils.trackEvent(owner.activity, "Create Account Failed", params);
			}
		} else {
			// show a network alert
			AppUtils.createDefaultDialog(owner.activity).show();
		}
	}
}
