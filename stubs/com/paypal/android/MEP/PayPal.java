/*
 * Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP.PayPal), a payment
 * stand-in with no network. One instance per process, made by initWithAppID; it is initialised
 * when given an app id. checkout() gives the Intent of PayPalActivity, which answers cancelled
 * unless a test's own call setPays(true) makes it pay.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class PayPal {

	private static PayPal instance;
	private static volatile boolean pays;

	private final String appId;
	private final int server;
	private String language;
	private int feesPayer;
	private boolean shippingEnabled;
	private boolean dynamicAmountCalculationEnabled;
	private boolean rememberMe;

	private PayPal(String appId, int server) {
		this.appId = appId;
		this.server = server;
	}

	/** For tests: whether the next checkouts are paid (true) or cancelled (false, the default). */
	public static void setPays(boolean pay) {
		pays = pay;
	}

	static boolean pays() {
		return pays;
	}

	public static synchronized PayPal getInstance() {
		return instance;
	}

	public static synchronized PayPal initWithAppID(Context context, String appId, int server) {
		instance = new PayPal(appId, server);
		Log.i("PayPalStandIn", "MPL initialised: app " + appId + ", server " + server);
		return instance;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setFeesPayer(int feesPayer) {
		this.feesPayer = feesPayer;
	}

	public void setShippingEnabled(boolean shippingEnabled) {
		this.shippingEnabled = shippingEnabled;
	}

	public void setDynamicAmountCalculationEnabled(boolean enabled) {
		this.dynamicAmountCalculationEnabled = enabled;
	}

	public void setIsRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	public boolean isLibraryInitialized() {
		// True for any non-empty app id, with no network setup; the library reports initialised
		// only after its setup succeeds.
		return appId != null && appId.length() > 0;
	}

	public Intent checkout(PayPalPayment payment, Context context) {
		Intent intent = new Intent(context, PayPalActivity.class);
		intent.putExtra(PayPalActivity.EXTRA_PAYMENT, payment);
		return intent;
	}

	@Override
	public String toString() {
		return "PayPal{app " + appId + ", server " + server + ", language " + language + ", fees payer " + feesPayer + ", shipping "
				+ shippingEnabled + ", dynamic amount " + dynamicAmountCalculationEnabled + ", remember me " + rememberMe + "}";
	}
}
