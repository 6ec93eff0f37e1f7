/*
 * Stand-in for Urban Airship's PushManager (the APID-era push library, com.urbanairship.push), which
 * would register the device with Urban Airship's servers. Here it keeps, in memory, the app's intent
 * receiver and the device's push id (APID) made when push is first turned on.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;

import java.util.UUID;

public class PushManager {

	private static PushManager instance;

	private Class<? extends BroadcastReceiver> intentReceiver;
	private String apid;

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

	/** Registers the device under this alias (the app's user id); there is no server to tell here. */
	public void setAlias(String alias) {
	}
}
