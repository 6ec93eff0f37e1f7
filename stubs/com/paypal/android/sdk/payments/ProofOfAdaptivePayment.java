/*
 * Stand-in for the PayPal Android SDK 1.x (com.paypal.android.sdk.payments.ProofOfAdaptivePayment):
 * the proof of a payment made to a receiver, identified by its pay key.
 */
package com.paypal.android.sdk.payments;

public final class ProofOfAdaptivePayment extends S {

	private final String payKey;

	ProofOfAdaptivePayment(String payKey) {
		this.payKey = payKey;
	}

	public String getPayKey() {
		return payKey;
	}

	@Override
	public String toString() {
		return "ProofOfAdaptivePayment{payKey=" + payKey + "}";
	}
}
