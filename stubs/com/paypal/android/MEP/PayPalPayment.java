/*
 * Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP.PayPalPayment): the
 * payment PayPal.checkout hands to PayPalActivity.
 */
package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String currencyType;
	private String recipient;
	private BigDecimal subtotal;
	private int paymentType;
	private String merchantName;
	private String customID;
	private String ipnUrl;
	private String memo;

	public PayPalPayment() {
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setCustomID(String customID) {
		this.customID = customID;
	}

	public void setIpnUrl(String ipnUrl) {
		this.ipnUrl = ipnUrl;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	final String recipient() {
		return recipient;
	}

	final BigDecimal subtotal() {
		return subtotal;
	}

	final String currencyType() {
		return currencyType;
	}

	/** A recipient, a positive subtotal and a three-letter currency. */
	final boolean isValid() {
		return recipient != null && recipient.length() > 0 && subtotal != null && subtotal.signum() > 0 && currencyType != null
				&& currencyType.matches("[A-Z]{3}");
	}

	@Override
	public String toString() {
		return "PayPalPayment{" + (subtotal != null ? subtotal.toPlainString() : null) + " " + currencyType + " to " + recipient
				+ ", merchant " + merchantName + ", custom " + customID + ", ipn " + ipnUrl + ", memo " + memo + ", type " + paymentType + "}";
	}
}
