/*
 * Stand-in for the result class of the in-app billing helper that the SDK carries as a renamed copy
 * (Google's sample IabResult): the response code of one billing step and its message; 0 is
 * success, as in the store's own codes.
 */
package com.lanravo;

public class BillingResult {

	/** The store's response code, or the helper's own negative code (-1005: user cancelled). */
	public int response;

	public String message;

	BillingResult(int response, String message) {
		this.response = response;
		// The message is kept as given, unlike IabResult, which appends the response's
		// description.
		this.message = message;
	}

	public boolean isSuccess() {
		return response == BillingService.BILLING_RESPONSE_RESULT_OK;
	}
}
