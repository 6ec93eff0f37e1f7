/*
 * Stand-in for the Localytics analytics session (com.localytics.android.LocalyticsSession) that the
 * SDK carries under its own name; the real one stores events and uploads them to Localytics. Here a
 * session only records, in memory and in order, what it is told, so that a run or a test can read
 * it back.
 */
package com.lanravo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LocalyticsSessionBase {

	private final String appKey;
	private final List<String> recorded = new ArrayList<String>();
	private boolean open;

	public LocalyticsSessionBase(Context context, String appKey) {
		this.appKey = appKey;
	}

	public void open() {
		open = true;
		record("open");
	}

	public void close() {
		open = false;
		record("close");
	}

	/** Nothing leaves the device; the recorded entries stay where they are. */
	public void upload() {
		record("upload");
	}

	public void tagEvent(String event, Map<String, String> attributes) {
		record("event " + event + (attributes == null ? "" : " " + attributes));
	}

	public void tagScreen(String screen) {
		record("screen " + screen);
	}

	public void setCustomerData(String key, String value) {
		record("customer " + key + "=" + value);
	}

	public boolean isOpen() {
		return open;
	}

	public String getAppKey() {
		return appKey;
	}

	/** What the session was told, oldest first, e.g. "open", "event Deposit {amount=10}". */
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
