package com.lanravo;

/**
 * The different join modes for joining a tournament
 */
public enum JoinMode {
    /**
     * Modes a tournament can be joined with.
     */
    WITH_GEO,
    WITH_PIN,
    INITIAL
}
