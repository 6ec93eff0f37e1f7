/*
 * Wraps the system LocationManager. addListener registers a listener with each enabled provider,
 * GPS and network, and tracks it only when at least one registration succeeded. removeListener and
 * removeAllListeners take listeners out of that list and unregister them from the manager. The
 * list is guarded by its own lock, while every LocationManager call runs outside it.
 * getLastKnownLocation and enabledProviders are static and work from the manager passed or fetched
 * for them, so they need no instance.
 */
package com.lanravo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fresh location fixes for the listeners added here, from every enabled provider (GPS and network),
 * and the best last known fix of the device.
 */
public final class LocationProvider {
    /** Also read by LocationTimeoutTask for the last known fix. */
    final Context context;
    private final LocationManager locationManager;
    private final List<LocationProviderListener> listeners = new ArrayList<LocationProviderListener>();

    public LocationProvider(Context context) {
        this.context = context;
        // Can be null when the service is unavailable; enabledProviders then returns an empty list
        // and stopUpdates returns at once.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts updates for the listener on the main thread; when no provider is enabled (or location
     * access is not granted) it hears {@code onProvidersUnavailable} at once instead.
     */
    public void addListener(LocationProviderListener listener) {
        // With a null manager this list is empty, so the listener goes straight to
        // onProvidersUnavailable.
        List<String> providers = enabledProviders(locationManager);
        boolean requested = false;
        for (String provider : providers) {
            try {
                // A minimum time of 0 and distance of 0 ask for every update, and the main looper
                // makes callbacks run on the main thread whatever thread calls addListener.
                locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
                // One success is enough: if GPS throws and network is accepted, the listener is
                // still tracked.
                requested = true;
            } catch (RuntimeException e) {
                // SecurityException without the permission, IllegalArgumentException for an unknown provider.
                AppUtils.logWarning("LocationProvider", "No updates from " + provider + ": " + e.getMessage());
            }
        }
        if (requested) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        } else {
            // The listener is not added to the list here, so removing it later only calls
            // removeUpdates.
            listener.onProvidersUnavailable();
        }
    }

    public void removeListener(LocationProviderListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
        // removeUpdates runs even for a listener that was never tracked.
        stopUpdates(listener);
    }

    public void removeAllListeners() {
        List<LocationProviderListener> removed;
        synchronized (listeners) {
            // The copy is taken under the lock so the slower removeUpdates calls run outside it.
            removed = new ArrayList<LocationProviderListener>(listeners);
            listeners.clear();
        }
        for (LocationProviderListener listener : removed) {
            stopUpdates(listener);
        }
    }

    private void stopUpdates(LocationProviderListener listener) {
        if (locationManager == null) {
            return;
        }
        try {
            locationManager.removeUpdates(listener);
        } catch (RuntimeException e) {
            AppUtils.logWarning("LocationProvider", "Could not remove location updates: " + e.getMessage());
        }
    }

    /** The most recent fix any provider remembers, or null. */
    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager == null) {
            return null;
        }
        // getProviders(false) also lists disabled providers, so a disabled provider's remembered
        // fix can still win.
        for (String provider : manager.getProviders(false)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix by time wins: a GPS fix at time 1000 and a network fix at time
                // 2000 give the network fix.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (RuntimeException e) {
                AppUtils.logWarning("LocationProvider", "No last location from " + provider + ": " + e.getMessage());
            }
        }
        return best;
    }

    private static List<String> enabledProviders(LocationManager manager) {
        List<String> providers = new ArrayList<String>();
        if (manager == null) {
            return providers;
        }
        // Only these two providers are asked; others such as the passive provider are not.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            } catch (RuntimeException e) {
                AppUtils.logWarning("LocationProvider", "Provider " + provider + " unknown: " + e.getMessage());
            }
        }
        return providers;
    }
}
