package com.lanravo;

import android.content.Context;

/**
 * Holds the app's one install tracker, which records the install and the registration, deposit
 * and first-play actions for install attribution.
 */
public final class TrackerHolder {

    private static InstallTracker tracker;

    private TrackerHolder() {
    }

    public static synchronized void initTracker(Context context) {
        if (tracker == null) {
            // The application context keeps the tracker from holding an activity; the given
            // context is used only when there is no application context.
            Context app = context.getApplicationContext();
            tracker = new InstallTracker(app != null ? app : context);
        }
    }

    /** The tracker, created on first use. */
    public static synchronized InstallTracker getTracker(Context context) {
        // The first call with any context creates the tracker; later contexts are ignored.
        initTracker(context);
        return tracker;
    }
}
