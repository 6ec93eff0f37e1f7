/*
 * Stand-in for Google Play services (com.google.android.gms.plus.GooglePlusUtil). Whether the
 * Google+ app (com.google.android.apps.plus) can be used is what the device reports: installed and
 * enabled per the PackageManager. The error dialog is a plain alert that offers the store page.
 */
package com.google.android.gms.plus;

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

public final class GooglePlusUtil {

	public static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";

	public static final int SUCCESS = 0;
	public static final int APP_MISSING = 1;
	public static final int APP_DISABLED = 2;

	private GooglePlusUtil() {
	}

	public static int checkGooglePlusApp(Context context) {
		try {
			// Only installed and enabled are checked; the library also reports an outdated Google+
			// app as APP_UPDATE_REQUIRED.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(GOOGLE_PLUS_PACKAGE, 0);
			return info.enabled ? SUCCESS : APP_DISABLED;
		} catch (PackageManager.NameNotFoundException e) {
			return APP_MISSING;
		}
	}

	/** Null for SUCCESS, as there is nothing to show. */
	public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
		if (errorCode == SUCCESS) {
			return null;
		}
		String message = errorCode == APP_DISABLED ? "This app needs the Google+ app, which is disabled on your phone."
				: "This app needs the Google+ app, which is missing from your phone.";
		return new AlertDialog.Builder(activity).setTitle("Google+").setMessage(message)
				.setPositiveButton("Get Google+", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							activity.startActivityForResult(
									new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_PLUS_PACKAGE)), requestCode);
						} catch (ActivityNotFoundException e) {
							dialog.dismiss();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}
}
