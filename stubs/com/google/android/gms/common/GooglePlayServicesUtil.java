/*
 * Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil).
 * Availability is what the device reports: whether the Play services package
 * (com.google.android.gms) is installed and enabled, per the PackageManager. The error dialog is a
 * plain alert that says what is wrong and, for a missing or disabled package, offers the store page.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class GooglePlayServicesUtil {

	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	private GooglePlayServicesUtil() {
	}

	/** SUCCESS, SERVICE_MISSING or SERVICE_DISABLED, as the PackageManager reports the package. */
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// Only installed and enabled are checked; Play services also checks version and
			// signature, giving SERVICE_VERSION_UPDATE_REQUIRED or SERVICE_INVALID, which this
			// stub never returns.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	/** Null for SUCCESS, as there is nothing to show. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		switch (errorCode) {
		case ConnectionResult.SUCCESS:
			return null;
		case ConnectionResult.SERVICE_MISSING:
			return storeDialog(activity, "Get Google Play services",
					"This app won't run without Google Play services, which are missing from your phone.", GOOGLE_PLAY_SERVICES_PACKAGE,
					requestCode);
		case ConnectionResult.SERVICE_DISABLED:
			return storeDialog(activity, "Enable Google Play services",
					"This app won't work unless you enable Google Play services.", GOOGLE_PLAY_SERVICES_PACKAGE, requestCode);
		default:
			return new AlertDialog.Builder(activity).setTitle("Google Play services error")
					.setMessage("Google Play services reported error " + errorCode + ".").setPositiveButton(android.R.string.ok, null)
					.create();
		}
	}

	/** An alert whose button opens the package's store page (for a result, under requestCode). */
	private static Dialog storeDialog(final Activity activity, String title, String message, final String packageName,
			final int requestCode) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("Get it", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							activity.startActivityForResult(
									new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), requestCode);
						} catch (ActivityNotFoundException e) {
							dialog.dismiss();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}
}
