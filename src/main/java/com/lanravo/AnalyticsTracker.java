package com.lanravo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's usage tracker: sessions that end after a period without activity, events with
 * properties, screens, errors and customer properties. Everything tracked is written to the log
 * under the tracker's tag.
 */
public class AnalyticsTracker {

    private final String tag;

    /**
     * Ten minutes (600000 ms) by default.
     */
    private long sessionTimeout = 600000L;

    /** When the last session ended, 0 while one runs or before the first. */
    private long sessionEndedAt;

    private boolean sessionOpen;

    private int sessionCount;

    private final Map<String, String> properties = new HashMap<String, String>();

    protected AnalyticsTracker(String tag) {
        this.tag = tag;
    }

    /** How long, in ms, a session may pause before the next start opens a new one. */
    public void setSessionTimeout(long millis) {
        this.sessionTimeout = millis;
    }

    public void initialize(Context context) {
        Log.i(tag, "tracker initialized for " + context.getPackageName());
    }

    /** Opens a session, or resumes the last one if it ended less than the timeout ago. */
    public synchronized void startSession(Activity activity) {
        long now = System.currentTimeMillis();
        // A start counts as a new session only when none is open and the last one ended more than
        // the timeout ago. With the default, a start 5 minutes after endSession resumes session N,
        // and one 11 minutes after opens N+1. The very first start always counts.
        if (!sessionOpen && (sessionEndedAt == 0 || now - sessionEndedAt > sessionTimeout)) {
            sessionCount++;
            Log.i(tag, "session " + sessionCount + " opened in " + activity.getClass().getSimpleName());
        }
        // Set on resume too, so a second start while open never counts again.
        sessionOpen = true;
    }

    public synchronized void endSession(Activity activity) {
        // A repeated end keeps the first end time, so the timeout runs from when the session
        // actually ended.
        if (sessionOpen) {
            sessionOpen = false;
            sessionEndedAt = System.currentTimeMillis();
        }
    }

    public void trackScreen(Context context, String screenName, Map<String, String> attributes) {
        Log.i(tag, "screen: " + screenName + (attributes == null ? "" : " " + attributes));
    }

    public void trackError(String code, String message, String screen, boolean fatal) {
        Log.i(tag, "error " + code + " on " + screen + (fatal ? " (fatal)" : "") + ": " + message);
    }

    public void logEvent(Context context, String name, Map<String, String> attributes) {
        // Customer properties go along by default.
        logEvent(context, name, attributes, true);
    }

    /** Tracks an event; with customerData the customer properties set so far go with it. */
    public void logEvent(Context context, String name, Map<String, String> attributes, boolean customerData) {
        StringBuilder line = new StringBuilder("event: ").append(name);
        if (attributes != null) {
            line.append(' ').append(attributes);
        }
        if (customerData) {
            // Read under the same lock as setProperty, so the map is never printed mid-update.
            synchronized (properties) {
                if (!properties.isEmpty()) {
                    line.append(" customer ").append(properties);
                }
            }
        }
        Log.i(tag, line.toString());
    }

    /** Sets (or with null, removes) a customer property such as customer_id. */
    public void setProperty(Context context, String name, String value) {
        synchronized (properties) {
            if (value == null) {
                properties.remove(name);
            } else {
                properties.put(name, value);
            }
        }
    }
}
