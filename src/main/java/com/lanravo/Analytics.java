package com.lanravo;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The SDK's analytics: one tracker per server environment (see {@link AnalyticsTracker}) and the
 * game event log, which records game starts, submitted results and aborts with their time.
 */
public final class Analytics extends AnalyticsTracker {

    /** The analytics account events are sent to. */
    public static enum ServerEnvironment {
        MASTER
    }

    /** Kinds of entries in the game event log. */
    public static enum EventType {
        GAME_START, SUBMIT_RESULT, ABORT_VOLUNTARY
    }

    /** One entry of the game event log. */
    public static final class EventRecord {
        public final Date date;
        public final EventType type;
        public final String detail;

        public EventRecord(Date date, EventType type, String detail) {
            this.date = date;
            this.type = type;
            this.detail = detail;
        }

        @Override
        public String toString() {
            // date must not be null, or this throws.
            return date.getTime() + " " + type + " " + detail;
        }
    }

    /** How many event-log entries are kept. */
    private static final int LOG_SIZE = 100;

    /**
     * One tracker per environment, created on first request and guarded by the class lock of
     * getInstance.
     */
    private static final Map<ServerEnvironment, Analytics> trackers =
            new EnumMap<ServerEnvironment, Analytics>(ServerEnvironment.class);

    /**
     * Static, so every tracker writes to this one log; guarded by its own lock, not by the tracker
     * map's.
     */
    private static final LinkedList<EventRecord> eventLog = new LinkedList<EventRecord>();

    private Analytics(ServerEnvironment environment) {
        super(getLogTag(environment));
    }

    public static synchronized Analytics getInstance(ServerEnvironment environment) {
        Analytics analytics = trackers.get(environment);
        if (analytics == null) {
            analytics = new Analytics(environment);
            trackers.put(environment, analytics);
        }
        return analytics;
    }

    /** The analytics whose event log records the game's events. */
    public static Analytics getInstance(Context context) {
        // The context is not used; this always returns the default environment's tracker.
        return getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT);
    }

    public static String getLogTag(ServerEnvironment environment) {
        return "LanravoAnalytics-" + environment.name();
    }

    /** Adds an entry to the game event log, dropping the oldest beyond the log's size. */
    public void logEvent(EventRecord record) {
        synchronized (eventLog) {
            eventLog.addLast(record);
            // Trims from the head: with LOG_SIZE 100, the 101st entry pushes out the first.
            while (eventLog.size() > LOG_SIZE) {
                eventLog.removeFirst();
            }
        }
        Log.i("LanravoEventLog", record.toString());
    }
}
