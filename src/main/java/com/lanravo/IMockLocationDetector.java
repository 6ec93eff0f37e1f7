package com.lanravo;

/**
 * Tells whether the device lets apps fake their location, which deposits do not allow.
 */
public interface IMockLocationDetector {
    /**
     * Takes no fix, so it answers for the device as a whole.
     */
    boolean isMockLocationEnabled();
}
