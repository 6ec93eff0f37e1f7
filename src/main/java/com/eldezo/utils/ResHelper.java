/*
 * Looks up the app's string and drawable resources by name instead of by compiled id. The first
 * Context passed in fixes the cached Resources and package name for all later calls, whatever
 * context those calls pass.
 */
package com.eldezo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResHelper {
	private static Resources resources;
	private static String packageName;
	
	/**
	 * Each field is set only while it is still null.
	 */
	private static void init(Context context) {
		if(resources == null) resources = context.getResources();
		if(packageName == null) packageName = context.getPackageName();
	}
	
	public static String getString(Context context, String s) {
		init(context);
		String localizedString = null;
		try {
			// An unknown name gives identifier 0, which makes getString throw NotFoundException.
			// The exception is logged and null is returned.
			localizedString = resources.getString(getIdentifier(s, "string"));
		} catch(Resources.NotFoundException e) {
			Log.errorStack(e);
		}
		return localizedString;
	}

	public static Drawable getDrawable(Context context,String s) {
		init(context);
		Drawable drawable = null;
		try {
			drawable = resources.getDrawable(getIdentifier(s, "drawable"));
		} catch(Resources.NotFoundException e) {
			Log.errorStack(e);
		}
		return drawable;
	}

	/**
	 * init must have run first, because this reads the cached fields. It returns 0 when nothing
	 * matches; ("app_name", "string") would find the string resource named app_name.
	 */
	private static int getIdentifier(String s, String sub) {
		return resources.getIdentifier(s, sub, packageName);
	}

	public static int getIdentifier(Context context, String s, String sub) {
		init(context);
		return getIdentifier(s, sub);
	}
	
}
