/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.FacebookRequestError): the error part of
 * a Graph response, as the stand-in Request computes it.
 */
package com.facebook;

public final class FacebookRequestError {

	private final int errorCode;
	private final String errorType;
	private final String errorMessage;

	FacebookRequestError(int errorCode, String errorType, String errorMessage) {
		this.errorCode = errorCode;
		this.errorType = errorType;
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: code " + errorCode + ", type " + errorType + ", message " + errorMessage + "}";
	}
}
