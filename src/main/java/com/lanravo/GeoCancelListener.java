/*
 * Reacts to the user backing out of the location-wait dialog. It records the cancellation, stops
 * the GeoTimeoutTimer so its onFinish never joins the tournament, and closes the dialog.
 */
package com.lanravo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;

public final class GeoCancelListener implements DialogInterface.OnCancelListener {
	private Activity activity;
	private CountDownTimer timer;
	private ProgressDialog progressDialog;

	public GeoCancelListener(Activity activity, CountDownTimer timer,
			ProgressDialog progressDialog) {

		this.activity = activity;
		this.timer = timer;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		AppUtils.trackEvent(activity, "Tournament Join: Geo Cancelled", null);
		// Without this the timer would still finish and join with no location after the user
		// cancelled.
		timer.cancel();
		progressDialog.dismiss();
	}
}
