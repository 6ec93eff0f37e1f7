/*
 * Dialog button handler that opens the system location-source settings screen from the given
 * activity, then dismisses the prompting dialog.
 */
package com.lanravo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class LocationSettingsListener implements DialogInterface.OnClickListener {
	private Activity activity;

	public LocationSettingsListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		paramDialogInterface.dismiss();
	}
}
