/*
 * Handles the server reply to a PIN removal request. On success it shows a message about a
 * confirmation e-mail and closes the activity once that dialog is dismissed. On an error response
 * or a network failure it re-enables the action button and shows an error dialog.
 */
package com.lanravo;

import android.app.Dialog;

import com.lanravo.android.client.ui.CashPinActivity;
import com.lanravo.android.client.ui.LanravoDialogActivity;

public final class CashPinRemoveCallback implements ApiClient.ResponseCallback {
	/**
	 * Package-visible so that CashPinRemoveDismissListener can finish this same activity.
	 */
	final CashPinActivity activity;
	
	public CashPinRemoveCallback(CashPinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(int statusCode, ApiResponse response) {
		if (response.success) {
			DialogBuilder builder = AppUtils.createMessageDialog(activity,
					"Confirmation E-mail Sent",
					"A confirmation email has been sent, please click the link your email to confirm the removal of your Playwell pin.");
			// Not cancelable, so the back key or a touch outside the dialog does not close it.
			builder.applyCancelable(false);
			Dialog dialog = builder.show();

			// intercept the dismissal and close the pin remove activity as well
			dialog.setOnDismissListener(new CashPinRemoveDismissListener(this));
		} else {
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
