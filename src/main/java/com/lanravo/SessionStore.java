package com.lanravo;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that live only as long as the process: the session token, flags the server sent with the
 * last answers (CASH_ENABLED, depositMade...), the current score and profile figures.
 */
public final class SessionStore {

    private static final SessionStore instance = new SessionStore();

    /**
     * Every access synchronizes on the one instance; nothing is persisted, so all values are lost
     * with the process.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    /** The value under key, or defaultValue when none is stored. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getOrDefault(String key, T defaultValue) {
        Object value = values.get(key);
        // The cast is unchecked: a stored Integer read with a Long default fails with
        // ClassCastException in the caller. A null value also yields the default.
        return value == null ? defaultValue : (T) value;
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }
}
