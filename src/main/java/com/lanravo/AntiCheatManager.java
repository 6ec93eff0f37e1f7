/*
 * Creates three anti-cheat modules for one game session, passes each the same session, and keeps
 * them under the fixed names ROOT_MODULE, LOCATION_MODULE and HEARTBEAT_MODULE so callers can look
 * them up by name.
 */
package com.lanravo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The anti-cheat modules of one client, by name.
 */
public final class AntiCheatManager {
    public static final String ROOT_MODULE = "ROOT_MODULE";
    public static final String LOCATION_MODULE = "LOCATION_MODULE";
    public static final String HEARTBEAT_MODULE = "HEARTBEAT_MODULE";

    /**
     * A LinkedHashMap keeps insertion order, so iterating visits the root, location and heartbeat
     * modules in that order.
     */
    public final Map<String, AntiCheatModule> modules = new LinkedHashMap<String, AntiCheatModule>();

    public AntiCheatManager(GameSession session) {
        modules.put(ROOT_MODULE, new RootDetector(session));
        modules.put(LOCATION_MODULE, new MockLocationDetector(session));
        modules.put(HEARTBEAT_MODULE, new HeartbeatModule(session));
    }

    /** The module of that name, or null. */
    public AntiCheatModule getModule(String name) {
        return modules.get(name);
    }
}
