/*
 * Stand-in for the install and event tracker of MobileAppTracking (MAT) that TrackerHolder hands
 * out; the real one reports installs and events to MAT's servers. Here it records, in memory and in
 * order, what it is told, so that a run or a test can read it back.
 */
package com.lanravo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstallTracker {

	private final List<String> recorded = new ArrayList<String>();
	private String userId;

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
		this.userId = userId;
		record("user " + userId);
	}

	public String getUserId() {
		return userId;
	}

	/** What the tracker was told, oldest first, e.g. "install", "action deposit 10.0 USD". */
	public List<String> getRecorded() {
		synchronized (recorded) {
			return Collections.unmodifiableList(new ArrayList<String>(recorded));
		}
	}

	private void record(String entry) {
		synchronized (recorded) {
			recorded.add(entry);
		}
	}
}
