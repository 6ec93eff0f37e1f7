/*
 * Runs on every dismissal of the location-wait dialog, whether by cancel, timeout or geocode
 * result, and detaches all location listeners so no further fixes are handled.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.DialogInterface;

public final class GeoDismissListener implements DialogInterface.OnDismissListener {
	private LocationProvider locationFinder;
	private ProgressDialog progressDialog;

	public GeoDismissListener(LocationProvider locationFinder, ProgressDialog progressDialog) {
		this.locationFinder = locationFinder;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		locationFinder.removeAllListeners();
		progressDialog.dismiss();
	}
}
