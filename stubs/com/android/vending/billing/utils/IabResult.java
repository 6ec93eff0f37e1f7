/*
 * Stand-in for IabResult of Google's in-app billing sample helper (com.android.vending.billing.utils),
 * which is sample code and not a published library. It carries the response code of one billing
 * step and its message; 0 is success, as in the store's own codes.
 */
package com.android.vending.billing.utils;

public class IabResult {

	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	/** Used in the callers' logs. */
	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
