/*
 * Stand-in for Urban Airship's PushManager (the APID-era push library, com.urbanairship.push), which
 * would register the device with Urban Airship's servers. Here it keeps, in memory, what it is given:
 * the app's intent receiver, the device's push id (APID) made when push is first turned on, and the
 * alias the device is registered under.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;

import java.util.UUID;

public class PushManager {

	private static PushManager instance;

	private Class<? extends BroadcastReceiver> intentReceiver;
	private String apid;
	private String alias;

	private PushManager() {
	}

	public static synchronized PushManager shared() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** Turns push on; the first time it gives the device its push id. */
	public static void enablePush() {
		PushManager pm = shared();
		if (pm.apid == null) {
			pm.apid = UUID.randomUUID().toString();
		}
	}

	/** The receiver that push intents (notification opened, registration) are sent to. */
	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		intentReceiver = receiver;
	}

	public Class<? extends BroadcastReceiver> getIntentReceiver() {
		return intentReceiver;
	}

	/** @return the device's push id, or null while push has never been turned on */
	public String getAPID() {
		return apid;
	}

	/** Registers the device under this alias (the app's user id); null or "" clears it. */
	public void setAlias(String alias) {
		this.alias = alias == null || alias.length() == 0 ? null : alias;
	}

	public String getAlias() {
		return alias;
	}
}
