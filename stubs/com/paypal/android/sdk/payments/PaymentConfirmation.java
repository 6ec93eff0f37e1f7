/*
 * Stand-in for the PayPal Android SDK 1.x (com.paypal.android.sdk.payments.PaymentConfirmation): what
 * PaymentActivity returns for a completed payment: the environment, the payment and its proof.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds an environment, payment and proof, and round-trips them through a Parcel, saving the proof
 * only as its pay key and rebuilding a ProofOfAdaptivePayment from it, with null staying null.
 */
public final class PaymentConfirmation implements Parcelable {

	private final String environment;
	private final PayPalPayment payment;
	private final ProofOfAdaptivePayment proof;

	PaymentConfirmation(String environment, PayPalPayment payment, ProofOfAdaptivePayment proof) {
		this.environment = environment;
		this.payment = payment;
		this.proof = proof;
	}

	public S getProofOfPayment() {
		return proof;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(environment);
		out.writeParcelable(payment, flags);
		out.writeString(proof != null ? proof.getPayKey() : null);
	}

	public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
		@Override
		public PaymentConfirmation createFromParcel(Parcel in) {
			String environment = in.readString();
			PayPalPayment payment = in.readParcelable(PayPalPayment.class.getClassLoader());
			String payKey = in.readString();
			return new PaymentConfirmation(environment, payment, payKey != null ? new ProofOfAdaptivePayment(payKey) : null);
		}

		@Override
		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};

	@Override
	public String toString() {
		return "PaymentConfirmation{" + environment + ", " + payment + ", " + proof + "}";
	}
}
