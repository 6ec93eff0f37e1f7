package com.lanravo;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/** A snapshot of connection information. */
public final class ConnectionStatus {
	/**
	 * Captured once in the constructor; a ConnectionStatus never refreshes, so callers create a
	 * new one for current values.
	 */
	private boolean wifiConnected;
	private boolean rooted;
	private boolean locationServicesEnabled;
	private boolean networkLocationEnabled;
	private boolean gpsEnabled;
	private boolean mockLocationEnabled;
	private GeocodedLocation lastLocation;

	/**
	 * Returns whether a network connection is available.  Includes the phone
	 * carrier or WIFI.
	 *
	 * @return boolean indicating whether the network is available
	 */
	public static boolean isNetworkConnected(Context context) {
		// A network that is still connecting counts as connected; with no active network the
		// result is false.
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			connected = ni.isConnectedOrConnecting();
		}
		return connected;
	}

	/**
	 * Returns whether the device is rooted.
	 *
	 * @return true is device is rooted.
	 */
	private static boolean isDeviceRooted() {
		return AppUtils.isRooted();
	}

	/** Returns whether the Network Location provider is enabled. */
	private static boolean isNetworkLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(
				Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** Returns whether the GPS Location provider is enabled. */
	private static boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(
				Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Every check runs at construction, so this call does the system-service lookups and the
	 * last-location read.
	 */
	public static ConnectionStatus create(Context context) {
		return new ConnectionStatus(context);
	}

	private ConnectionStatus(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		// True only when the active network is Wi-Fi and connected or connecting; a mobile
		// connection leaves it false.
		this.wifiConnected = ni != null && ni.isConnectedOrConnecting()
				&& ni.getType() == ConnectivityManager.TYPE_WIFI;

		rooted = ConnectionStatus.isDeviceRooted();
		networkLocationEnabled = ConnectionStatus.isNetworkLocationEnabled(context);
		gpsEnabled = ConnectionStatus.isGpsEnabled(context);
		// True when either the network or the GPS provider is enabled.
		locationServicesEnabled = ConnectionStatus.isNetworkLocationEnabled(context)
				|| ConnectionStatus.isGpsEnabled(context);

		// The setting may be unset, in which case it reads as null
		mockLocationEnabled = "1".equals(Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ALLOW_MOCK_LOCATION));


		/**
		 * Find last known location.
		 */
		this.lastLocation = AppUtils.toGeocodedLocation(LocationProvider.getLastKnownLocation(context));
	}

	/**
	 * Returns a map of connection information.
	 *
	 * @return the map
	 */
	public final Map<String, Object> toMap() {
		// Booleans are stored boxed under these keys, and the location entries come from the
		// snapshot taken at construction.
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("isWifiConnected", wifiConnected);

		params.put("isRooted", rooted);
		params.put("isNetworkLocationEnabled", networkLocationEnabled);
		params.put("isGpsEnabled", gpsEnabled);
		params.put("isLocationServicesEnabled", locationServicesEnabled);
		params.put("isMockLocationEnabled", mockLocationEnabled);

		params.put("lastKnownLocation", AppUtils.formatLocation(lastLocation));
		params.put("lastKnownLocationAdminCode", lastLocation.getAdminArea());
		params.put("lastKnownLocationPostalCode", lastLocation.getPostalCode());
		params.put("lastKnownLocationCountryCode", lastLocation.getCountryCode());

		return params;
	}
}
