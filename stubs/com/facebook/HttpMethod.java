/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.HttpMethod): the verb of a Graph request.
 */
package com.facebook;

public enum HttpMethod {
	GET,
	POST,
	DELETE
}
