/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.SessionState): the states a Session goes
 * through, in the order the stand-in Session moves through them.
 */
package com.facebook;

public enum SessionState {
	/** New, nothing cached. */
	CREATED,
	/** New, with a signed-in user loaded from the cache; opens without login. */
	CREATED_TOKEN_LOADED,
	/** Login is under way. */
	OPENING,
	OPENED,
	/** Open, and the grants just changed (new permissions). */
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
