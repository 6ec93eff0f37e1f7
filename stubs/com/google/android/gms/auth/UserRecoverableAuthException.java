/*
 * Stand-in for Google Play services (com.google.android.gms.auth.UserRecoverableAuthException): a
 * token request the user can fix by going through the screen its intent opens.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	/** A copy, so the caller cannot change the one kept here. */
	public Intent getIntent() {
		return intent == null ? null : new Intent(intent);
	}
}
