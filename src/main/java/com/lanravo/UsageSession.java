package com.lanravo;

import android.app.Activity;

/**
 * Tells the SDK's screens when a new visit begins: the first screen shown after the SDK has been
 * in the background longer than {@link #maxSessionMillis} (or ever) starts a new session.
 */
public final class UsageSession {

    /** How long the SDK may be in the background before the next screen starts a new session. */
    public static long maxSessionMillis = 10 * 60 * 1000L;

    /** When the last screen was paused, or 0 when none has been. */
    private static long pausedAt;

    private static boolean started;

    private UsageSession() {
    }

    /** Returns true when this screen starts a new session. */
    public static synchronized boolean startSession(Activity activity) {
        long now = System.currentTimeMillis();
        // Example: paused at 12:00 and resumed at 12:11 is past 10 minutes, so a new session
        // starts. A pausedAt of 0 means no pause since the last start, which never counts as new.
        boolean isNew = !started || (pausedAt != 0 && now - pausedAt > maxSessionMillis);
        started = true;
        // Clearing pausedAt means a second screen shown without a pause does not start another
        // session.
        pausedAt = 0;
        return isNew;
    }

    public static synchronized void onPause() {
        pausedAt = System.currentTimeMillis();
    }
}
