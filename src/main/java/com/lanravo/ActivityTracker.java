package com.lanravo;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Knows which of the SDK's screens is in the foreground, if any, without keeping it alive.
 */
public final class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();

    private Context appContext;

    private WeakReference<Activity> current = new WeakReference<Activity>(null);

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    /** Called when a screen starts; keeps the application context. */
    public synchronized void start(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /** Called when a screen comes to the foreground. */
    public synchronized void resume(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    /** Called when the foreground screen pauses. */
    public synchronized void pause() {
        current = new WeakReference<Activity>(null);
    }

    /** The screen in the foreground, or null while none of the SDK's screens is. */
    public synchronized Activity getCurrentActivity() {
        return current.get();
    }
}
