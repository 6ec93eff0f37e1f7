/*
 * Stand-in for the Localytics analytics session (com.localytics.android.LocalyticsSession) that the
 * SDK carries under its own name; the real one stores events and uploads them to Localytics. Its
 * only subclass, LanravoLocalyticsSession, is never constructed (README), so it keeps just the
 * application key it would be given; nothing leaves the device.
 */
package com.lanravo;

import android.content.Context;

public class LocalyticsSessionBase {

	private final String appKey;

	public LocalyticsSessionBase(Context context, String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
