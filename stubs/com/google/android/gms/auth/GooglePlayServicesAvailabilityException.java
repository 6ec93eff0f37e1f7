/*
 * Stand-in for Google Play services
 * (com.google.android.gms.auth.GooglePlayServicesAvailabilityException): a token request refused
 * because Play services are missing or disabled on the device; the code is a ConnectionResult code.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

	private final int connectionStatusCode;

	public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
		super(message, intent);
		this.connectionStatusCode = connectionStatusCode;
	}

	public int getConnectionStatusCode() {
		return connectionStatusCode;
	}
}
