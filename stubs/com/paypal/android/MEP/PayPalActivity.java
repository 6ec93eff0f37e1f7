/*
 * Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP.PayPalActivity), the
 * checkout screen that PayPal.checkout() opens; here it has no screen and no network. It finishes at
 * once with:
 * - 2 (RESULT_FAILURE) when the library is not initialised or the payment is missing or invalid;
 * - RESULT_CANCELED (nothing paid): the default;
 * - RESULT_OK with the pay key in "com.paypal.android.PAY_KEY", computed from the payment, only
 *   after a test's own call PayPal.setPays(true).
 */
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class PayPalActivity extends Activity {

	public static final int RESULT_FAILURE = 2;
	public static final String EXTRA_PAY_KEY = "com.paypal.android.PAY_KEY";
	static final String EXTRA_PAYMENT = "com.paypal.android.MEP.payment";

	private static final String TAG = "PayPalStandIn";
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayPal paypal = PayPal.getInstance();
		PayPalPayment payment = (PayPalPayment) getIntent().getSerializableExtra(EXTRA_PAYMENT);
		if (paypal == null || !paypal.isLibraryInitialized() || payment == null || !payment.isValid()) {
			Log.i(TAG, "checkout failed, not initialised or invalid payment: " + payment);
			// This failure carries no error id or error message extras, unlike the library's
			// PayPalActivity, which sets both.
			setResult(RESULT_FAILURE);
		} else if (!PayPal.pays()) {
			Log.i(TAG, "checkout cancelled: " + payment);
			setResult(RESULT_CANCELED);
		} else {
			String payKey = payKey(payment);
			Log.i(TAG, "checkout paid: " + payment + ", pay key " + payKey);
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAY_KEY, payKey));
		}
		finish();
	}

	/** "AP-" and 17 characters taken from a digest of the payment and a nonce. */
	private static String payKey(PayPalPayment payment) {
		byte[] nonce = new byte[8];
		RANDOM.nextBytes(nonce);
		String what = payment.recipient() + "\n" + payment.subtotal().setScale(2, RoundingMode.HALF_UP).toPlainString() + "\n"
				+ payment.currencyType();
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(what.getBytes(Charset.forName("UTF-8")));
			sha.update(nonce);
			byte[] digest = sha.digest();
			String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
			StringBuilder key = new StringBuilder("AP-");
			for (int i = 0; i < 17; i++) {
				key.append(alphabet.charAt((digest[i] & 0xff) % alphabet.length()));
			}
			return key.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
