/*
 * Handles the server reply to setting or changing the PIN. On success it saves the returned user
 * to the database, copies that user's PIN onto the activity's current user, logs an event and
 * shows a toast chosen by isUpdate, and goes back a mode. On an error response or a failure it
 * re-enables the action button and shows an error dialog.
 */
package com.lanravo;

import android.widget.Toast;

import com.lanravo.android.client.ui.CashPinActivity;
import com.lanravo.android.client.ui.LanravoDialogActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

public final class CashPinSetOrUpdateCallback implements ApiClient.ResponseCallback {
	private CashPinActivity activity;
	/**
	 * True selects the update event and message, and false selects the set ones.
	 */
	private boolean isUpdate;
	
	public CashPinSetOrUpdateCallback(CashPinActivity activity, boolean isUpdate) {
		this.activity = activity;
		this.isUpdate = isUpdate;
	}
	
	@Override
	public final void onResponse(int statusCode, ApiResponse response) {
		if (response.success) {
			// pull in the user object and send it off to the database
			JSONObject userObj = AppUtils.getJsonObject((JSONObject)response.resultReferences, "user");
			new User(userObj).saveToDatabase(activity.getApplicationContext());

			// update the activity's user to reflect the updated pin.
			String pin = AppUtils.optString(userObj, "pin", (String)null);
			// Keeps the in-memory user in step with the saved one, because the PIN watchers
			// compare entries against getCurrentUser().pin.
			activity.getCurrentUser().pin = pin;

			if (isUpdate)
				CashPinActivity.logEvent(activity, "PIN Update: Success");
			else
				CashPinActivity.logEvent(activity, "PIN Set: Success");

			String successStr = isUpdate ? "lanravo_i4_pin_update_success_msg" : "lanravo_i4_pin_set_success_msg";

			Toast.makeText(activity,
					activity.getString(ResourceIds.getStringId(activity, successStr)),
					Toast.LENGTH_SHORT).show();

			CashPinActivity.goBack(activity);
		} else {
			// Re-enabled here because the set click disabled it before submitting.
			CashPinActivity.getActionButton(activity).setEnabled(true);
			activity.showErrorDialog(response.status, response.message);
		}
	}
	
	@Override
	public final void onFailure(int statusCode, String message) {
		CashPinActivity.getActionButton(activity).setEnabled(true);
		LanravoDialogActivity.showErrorDialog(activity, statusCode, message);				
	}
	
	@Override
	public final void onSuccess(ApiResponse response) {
	}
}
