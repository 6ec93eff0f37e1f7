/*
 * Static helpers that read the installed version name, ask the current Unity activity to show a
 * progress spinner chosen by a style keyword, and write the signing-certificate hashes and screen
 * size to the debug log. They work from UnityPlayer.currentActivity or from a Context or Activity
 * passed in. getPackageVersion, showProgressIndicator and logKeystoreHash catch their failures and
 * pass them to Log.errorStack instead of throwing, so callers get a default value or nothing
 * happens.
 */
package com.eldezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.Display;

import com.eldezo.unity.UnityActivity;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BuildTools {

	/**
	 * Keywords that showProgressIndicator accepts. The light variants map to the platform's
	 * inverse progress styles.
	 */
	private final static String PROGRESS_SMALL = "small";
	private final static String PROGRESS_LARGE = "large";
	private final static String PROGRESS_LIGHT_SMALL = "light_small";
	private final static String PROGRESS_LIGHT_LARGE = "light_large";
	
	public static String getPackageVersion() {
		// This value is returned as is when the package lookup fails.
		String version = "0";
		try {
			PackageInfo i = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
			version = i.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.errorStack(e);
		}
		return version;
	}

	public static void showProgressIndicator(String progressType) {
		try {
			// Stays 0 for a null or unrecognised keyword, and 0 is still passed on. For example,
			// "large" gives progressBarStyleLarge.
			int type = 0;
			if(progressType != null) {
				if(progressType.equals(PROGRESS_SMALL)) 
					type = android.R.attr.progressBarStyle;
				else if(progressType.equals(PROGRESS_LARGE)) 
					type = android.R.attr.progressBarStyleLarge;
				else if(progressType.equals(PROGRESS_LIGHT_SMALL)) 
					type = android.R.attr.progressBarStyleInverse;
				else if(progressType.equals(PROGRESS_LIGHT_LARGE)) 
					type = android.R.attr.progressBarStyleLargeInverse;
			}
			((UnityActivity)UnityPlayer.currentActivity).showProgressIndicator(type);
		} catch(Exception e) {
			// Any exception ends up here, including a failed cast when the current activity is not
			// a UnityActivity.
			Log.errorStack(e);
		}
	}
	
	// Logs the Base64 SHA digest of each signing certificate of the app.
	public static void logKeystoreHash(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// The inner try logs a missing digest algorithm for each signature and lets the
				// loop go on to the next one.
				try {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					Log.v(signature, "Keyhash: "+Base64.encodeToString(md.digest(), Base64.DEFAULT));
				} catch (NoSuchAlgorithmException e) {
					Log.errorStack(e);            
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.errorStack(e);
		}
	}
	
	/**
	 * Uses the default display of the given activity and logs the width, then the height, for
	 * example "720 - 1280".
	 */
	public static void logScreenSize(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		Log.v(display, display.getWidth()+" - "+ display.getHeight());
	}
}
