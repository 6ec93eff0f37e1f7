/*
 * Stand-in for the PayPal Android SDK 1.x (com.paypal.android.sdk.payments.PayPalPayment): the
 * amount, currency and description of a payment handed to PaymentActivity.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public final class PayPalPayment implements Parcelable {

	private final BigDecimal amount;
	private final String currencyCode;
	private final String shortDescription;

	public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription) {
		this.amount = amount;
		this.currencyCode = currencyCode;
		this.shortDescription = shortDescription;
	}

	final BigDecimal amount() {
		return amount;
	}

	final String currencyCode() {
		return currencyCode;
	}

	final String shortDescription() {
		return shortDescription;
	}

	/** A positive amount, a three-letter currency and a description. */
	final boolean isProcessable() {
		return amount != null && amount.signum() > 0 && currencyCode != null
				&& currencyCode.matches("[A-Z]{3}") && shortDescription != null && shortDescription.trim().length() > 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(amount != null ? amount.toPlainString() : null);
		out.writeString(currencyCode);
		out.writeString(shortDescription);
	}

	public static final Parcelable.Creator<PayPalPayment> CREATOR = new Parcelable.Creator<PayPalPayment>() {
		@Override
		public PayPalPayment createFromParcel(Parcel in) {
			String amount = in.readString();
			return new PayPalPayment(amount != null ? new BigDecimal(amount) : null, in.readString(), in.readString());
		}

		@Override
		public PayPalPayment[] newArray(int size) {
			return new PayPalPayment[size];
		}
	};

	@Override
	public String toString() {
		return "PayPalPayment{" + (amount != null ? amount.toPlainString() : null) + " " + currencyCode + ", " + shortDescription + "}";
	}
}
