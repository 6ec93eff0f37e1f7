/*
 * Stand-in for the PayPal Android SDK 1.x (com.paypal.android.sdk.payments.S): the SDK's obfuscated
 * base class of a payment's proof, as PaymentConfirmation.getProofOfPayment() types it.
 */
package com.paypal.android.sdk.payments;

public abstract class S {

	S() {
	}
}
