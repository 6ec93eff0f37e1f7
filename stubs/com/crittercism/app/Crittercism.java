/*
 * Stand-in for the Crittercism crash reporter (com.crittercism.app.Crittercism). Nothing is sent
 * anywhere: init only logs the app id and configuration it is given.
 */
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class Crittercism {

	private Crittercism() {
	}

	public static void init(Context context, String appId, JSONObject config) {
		Log.i("CrittercismStandIn", "init for " + (context != null ? context.getPackageName() : null) + ": app id " + appId + ", config "
				+ config);
	}
}
