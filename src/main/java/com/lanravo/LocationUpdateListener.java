package com.lanravo;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.lanravo.android.io.NetworkTaskManager;

/**
 * Holds back one request (a tournament join) until a fresh location fix comes in, then sends it with
 * that fix in its {@code Lanravo-Location} header. Its {@link LocationTimeoutTask} sends or fails the
 * request when no fix comes in time; whichever comes first claims the request.
 */
public final class LocationUpdateListener implements LocationProviderListener {
    private final NetworkTaskManager taskManager;
    private final Handler timer;
    private final ApiClient request;
    private final ApiClient.ResponseCallback callback;
    /**
     * Once true it stays true. It has no lock, so claim() and its callers must share one thread.
     */
    private boolean claimed;

    public LocationUpdateListener(NetworkTaskManager taskManager, Handler timer, ApiClient request,
            ApiClient.ResponseCallback callback) {
        this.taskManager = taskManager;
        this.timer = timer;
        this.request = request;
        this.callback = callback;
    }

    /** True for the first caller only: the fix or the timeout, never both. Main thread only. */
    boolean claim() {
        if (claimed) {
            return false;
        }
        claimed = true;
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix that comes after the timeout has claimed the request is ignored.
        if (claim()) {
            // The timer handler exists for this request alone.
            timer.removeCallbacksAndMessages(null);
            // Updates stop after the first fix, since this listener serves one request only.
            NetworkTaskManager.getLocationService(taskManager).removeListener(this);
            request.addHeader("Lanravo-Location", AppUtils.encode(AppUtils.toLocationString(location)));
            request.execute();
        }
    }

    /**
     * No fix can come: the timeout's handling runs at once instead of after the wait. It is posted,
     * not run here, because this is called from within performRequest before the request is tracked.
     */
    @Override
    public void onProvidersUnavailable() {
        // The scheduled timeout is dropped, so only the task posted here handles the request.
        timer.removeCallbacksAndMessages(null);
        timer.post(new LocationTimeoutTask(taskManager, this, callback, request));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
