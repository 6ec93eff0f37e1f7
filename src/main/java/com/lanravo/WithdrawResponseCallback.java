package com.lanravo;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.lanravo.android.client.ui.WithdrawActivity;

/**
 * Listens for the withdraw request response and shows an error if it fails.
 */
public final class WithdrawResponseCallback implements ApiClient.ResponseCallback {
	/** Responsible activity to handle error display. */
	final WithdrawActivity activity;
	
	/** Dialog being shown for progress. */
	private ProgressDialog progressDialog;
	
	/** Constructor. */
	public WithdrawResponseCallback(WithdrawActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	/**
	 * All work happens in onResponse; this method is left empty.
	 */
	@Override
	public final void onSuccess(ApiResponse response) { /* Do nothing. */ }

	@Override
	public final void onResponse(int status, ApiResponse response) {
		// dismiss the progress dialog
		try {
			// Dismiss may throw once the window is gone; the result must still be handled.
			this.progressDialog.dismiss();
		} catch (Exception e) { }
		
		if (response.success) {			
			// launch a dialog telling the user we're processing the request
			DialogBuilder builder = AppUtils.createConfirmDialog(
				this.activity, 
				ResourceIds.getStringId(this.activity, 
				"lanravo_i5_withdraw_request_confirm_title"), 
				ResourceIds.getStringId(this.activity, "lanravo_i5_withdraw_request_confirm_text")
			);
			
			// Not cancelable, so the activity is left only by dismissing through the listener
			// below.
			builder.applyCancelable(false);
			
			AlertDialog dialog = builder.show();
			// Dismissing the confirmation finishes the withdraw screen with RESULT_OK.
			dialog.setOnDismissListener(new WithdrawSuccessDismissListener(this));
		} else {
			AppUtils.trackEvent(this.activity, "Withdraw Request Failed", null);
			// On failure the activity stays open to show the error.
			this.activity.showErrorDialog(response.status, response.message);
		}
	}

	@Override
	public final void onFailure(int status, String message) {
		AppUtils.trackEvent(this.activity, "Withdraw Failed", null);
		try {
			// Dismiss may throw once the window is gone; the error must still be shown.
			this.progressDialog.dismiss();
		} catch (Exception e) { }
		this.activity.showErrorDialog(status, message);
	}
}
