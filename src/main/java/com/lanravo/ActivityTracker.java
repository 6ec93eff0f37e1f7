package com.lanravo;

import android.app.Activity;
import android.content.Context;

/**
 * Where the SDK's screens report their start, resume and pause; nothing in the SDK reads it back.
 */
public final class ActivityTracker {

    /**
     * Created with the class, so every caller gets the same instance without locking.
     */
    private static final ActivityTracker instance = new ActivityTracker();

    /**
     * Private, so the shared instance is the only one.
     */
    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    /** Called when a screen starts. */
    public void start(Context context) {
    }

    /** Called when a screen comes to the foreground. */
    public void resume(Activity activity) {
    }

    /** Called when the foreground screen pauses. */
    public void pause() {
    }
}
