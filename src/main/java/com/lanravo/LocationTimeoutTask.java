package com.lanravo;

import android.location.Location;

import com.lanravo.android.io.NetworkTaskManager;

/**
 * Runs when a request has waited too long for a location fix: it stops waiting and sends the
 * request with the device's last known fix, or, without any, fails it so the screen can tell the
 * player.
 */
public final class LocationTimeoutTask implements Runnable {
    private final NetworkTaskManager taskManager;
    private final LocationUpdateListener listener;
    private final ApiClient.ResponseCallback callback;
    private final ApiClient request;

    public LocationTimeoutTask(NetworkTaskManager taskManager, LocationUpdateListener listener,
            ApiClient.ResponseCallback callback, ApiClient request) {
        this.taskManager = taskManager;
        this.listener = listener;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        // If the fix claimed the request first, it has already been sent and there is nothing left
        // to do.
        if (!listener.claim()) {
            return;
        }
        LocationProvider locationService = NetworkTaskManager.getLocationService(taskManager);
        // Updates stop before the cancel check, so a cancelled request leaves no listener running.
        locationService.removeListener(listener);
        if (request.isCancelled()) {
            return;
        }
        Location lastKnown = LocationProvider.getLastKnownLocation(locationService.context);
        if (lastKnown != null) {
            request.addHeader("Lanravo-Location", AppUtils.encode(AppUtils.toLocationString(lastKnown)));
            request.execute();
        } else {
            // With no fix at all, the request is dropped from the pending requests and never
            // executed. The callback hears why.
            NetworkTaskManager.getPendingRequests(taskManager).remove(request.hashCode());
            if (callback != null) {
                callback.onFailure(0, "Your location could not be found. Please turn on location services and try again.");
            }
        }
    }
}
