/*
 * Handles the result of an API request made behind a progress dialog. The dialog is dismissed
 * first. Failures and unsuccessful responses become an error dialog, or a relogin on 401. A
 * successful response runs the EntranceAnimator, which fades out and collapses its view.
 */
package com.lanravo;

import android.app.Activity;
import android.app.ProgressDialog;

public final class DialogResultHandler implements ApiClient.ResponseCallback {
	private ProgressDialog progressDialog;
	private long timeoutMillis;
	private Activity activity;
	private EntranceAnimator onSuccess;

	public DialogResultHandler(ProgressDialog progressDialog, Activity activity,
			EntranceAnimator onSuccess, long timeoutMillis) {
		this.progressDialog = progressDialog;
		this.activity = activity;
		this.onSuccess = onSuccess;
		this.timeoutMillis = timeoutMillis;
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		// No-op
	}

	@Override
	public final void onFailure(int statusCode, String responseBody) {
		try {
			// Any exception thrown while dismissing is swallowed, so the result is still reported.
			progressDialog.dismiss();
		} catch (Exception e) {
		}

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

		if (resp.success) {
			if (onSuccess != null) {
				// timeoutMillis is passed unchanged to the animator, which hands it to its
				// animation listener.
				onSuccess.animateIn(timeoutMillis);
			}
		} else {
			// The server's message is shown with -1 as the status code, since the HTTP call itself
			// completed.
			AppUtils.createErrorDialog(activity, resp.message, -1).show();
		}
	}
}
