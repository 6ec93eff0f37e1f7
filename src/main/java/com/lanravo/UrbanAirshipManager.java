package com.lanravo;

import android.app.Activity;
import android.app.Application;

import com.urbanairship.push.PushManager;

/**
 * The SDK's use of Urban Airship push: turns push on when the app starts, tags the device with the
 * logged-in user so that pushes can be addressed to them.
 */
public final class UrbanAirshipManager {

    private static final UrbanAirshipManager instance = new UrbanAirshipManager();

    private UrbanAirshipManager() {
    }

    public static UrbanAirshipManager getInstance() {
        return instance;
    }

    /** Turns push on for the app. */
    public synchronized void init(Application app) {
        // The application argument is not used; this only switches push on.
        PushManager.enablePush();
        AppUtils.log("UrbanAirshipManager", "push enabled, APID " + PushManager.shared().getAPID());
    }

    /** The SDK's screens report their start and stop; nothing here depends on them. */
    public synchronized void activityStarted(Activity activity) {
    }

    public synchronized void activityStopped(Activity activity) {
    }

    /** Sets the push alias to the user's id; null or "" removes it. */
    public void registerUser(String userId) {
        // This method is not synchronized, unlike the others in this class.
        PushManager.shared().setAlias(userId);
    }
}
