/*
 * Stand-in for the install and event tracker of MobileAppTracking (MAT) that TrackerHolder hands
 * out; the real one reports installs and events to MAT's servers. Here it logs what it is told.
 */
package com.lanravo;

import android.content.Context;
import android.util.Log;

public class InstallTracker {

	/** The real tracker reaches its servers through the context; the stand-in sends nothing. */
	public InstallTracker(Context context) {
	}

	public void trackInstall() {
		record("install");
	}

	public void trackAction(String event) {
		record("action " + event);
	}

	/** An event with a revenue in the given currency, e.g. a deposit. */
	public void trackAction(String event, double revenue, String currency) {
		record("action " + event + " " + revenue + " " + currency);
	}

	/** The user later events belong to; "" when nobody is logged in. */
	public void setUserId(String userId) {
		record("user " + userId);
	}

	private void record(String entry) {
		Log.i("InstallTracker", entry);
	}
}
