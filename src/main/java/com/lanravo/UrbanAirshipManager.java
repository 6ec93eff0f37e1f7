package com.lanravo;

import android.app.Activity;
import android.app.Application;

import com.urbanairship.push.PushManager;

/**
 * The SDK's use of Urban Airship push: turns push on when the app starts, tags the device with the
 * logged-in user so that pushes can be addressed to them, and follows which screens are visible.
 */
public final class UrbanAirshipManager {

    private static final UrbanAirshipManager instance = new UrbanAirshipManager();

    /** How many of the SDK's screens are started; push opens go to the app while it is above 0. */
    private int startedActivities;

    private UrbanAirshipManager() {
    }

    public static UrbanAirshipManager getInstance() {
        return instance;
    }

    /** Turns push on for the app. */
    public synchronized void init(Application app) {
        PushManager.enablePush();
        AppUtils.log("UrbanAirshipManager", "push enabled, APID " + PushManager.shared().getAPID());
    }

    public synchronized void activityStarted(Activity activity) {
        startedActivities++;
    }

    public synchronized void activityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    /** Sets the push alias to the user's id; null or "" removes it. */
    public void registerUser(String userId) {
        PushManager.shared().setAlias(userId);
    }

    public synchronized boolean isInForeground() {
        return startedActivities > 0;
    }
}
