package com.lanravo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the address of a coordinate in the background and hands it to the callback on the main
 * thread: the address, null when none is known, or the error.
 */
public final class GeocodeTask extends AsyncTask<Void, Void, Address> {

    public interface GeocodeCallback {
        /** The address found, or null when the coordinate has none. */
        void onAddressFound(Address address);

        void onError(Exception e);
    }

    private final Context context;
    private final double latitude;
    private final double longitude;
    private final GeocodeCallback callback;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the main thread.
     */
    private Exception error;

    public GeocodeTask(Context context, double latitude, double longitude, GeocodeCallback callback) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
    }

    @Override
    protected Address doInBackground(Void... params) {
        // A device without a geocoder service is reported as an error, not as a coordinate with no
        // address.
        if (!Geocoder.isPresent()) {
            error = new IOException("No geocoder on this device");
            return null;
        }
        try {
            // Only the first match is requested.
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            // A null or empty result means no address, and it reaches onAddressFound(null), not
            // onError.
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Address address) {
        // Exactly one callback runs, and an error takes precedence over any address.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onAddressFound(address);
        }
    }
}
