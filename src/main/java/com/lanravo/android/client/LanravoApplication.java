package com.lanravo.android.client;

import android.app.Application;

import com.urbanairship.push.PushManager;

/**
 * Application that sets up Urban Airship push notifications.
 */
public class LanravoApplication extends Application {

    /*
     * (non-Javadoc)
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize with Urban Airship push service and set the receiver for notifications
        Lanravo.initUrbanAirship(this);
        // Opened notifications reach LanravoGCMReceiver, which opens the home screen when the
        // environment is ready.
        PushManager.shared().setIntentReceiver(LanravoGCMReceiver.class);
    }
}
