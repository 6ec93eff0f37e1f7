/*
 * Handles the reply to a verification-email request from VerificationRequiredActivity, and each
 * path first dismisses the progress dialog. A successful reply shows a confirmation toast and
 * finishes the activity. An unsuccessful reply or a request failure shows an error dialog and
 * leaves the activity open.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanravo.android.client.ui.VerificationRequiredActivity;

public final class VerificationCallback implements ApiClient.ResponseCallback {
	private VerificationRequiredActivity activity;
	private ProgressDialog progressDialog;

	public VerificationCallback(VerificationRequiredActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onResponse(int reqId, ApiResponse response) {
		if (response.success) {
			// Dismiss errors are ignored so that the toast or error dialog still appears.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			Toast.makeText(
				activity,
				activity.getString(
					ResourceIds.getStringId(activity, "lanravo_verification_required_success")
				),
				Toast.LENGTH_SHORT
			).show();
			activity.finish();
		} else {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			activity.showErrorDialog(response.status, response.message);
		}
	}

	@Override
	public void onSuccess(ApiResponse response) {
		// NOOP
	}

	@Override
	public void onFailure(int requestId, String message) {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		activity.showErrorDialog(requestId, message);
	}
}
