/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.FacebookException): the unchecked error
 * the SDK hands to its callbacks.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
