package com.lanravo;

import android.location.LocationListener;

/**
 * A location listener that is also told when no location provider can be asked at all, so it need
 * not wait for a fix that will never come.
 */
public interface LocationProviderListener extends LocationListener {
    /**
     * Called from within addListener, on the caller's thread, when no provider accepted an update
     * request.
     */
    void onProvidersUnavailable();
}
