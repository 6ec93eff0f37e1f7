/*
 * Stand-in for the PayPal Android SDK 1.x (com.paypal.android.sdk.payments.PaymentActivity), a
 * payment stand-in with no screen and no network. Started for a result with the payment in the
 * extra "com.paypal.android.sdk.payment", it finishes at once with:
 * - 2 (RESULT_EXTRAS_INVALID) when the payment is missing or not processable;
 * - RESULT_CANCELED (the user backed out, nothing paid): the default;
 * - RESULT_OK with a PaymentConfirmation in "com.paypal.android.sdk.paymentConfirmation", whose
 *   proof is a ProofOfAdaptivePayment with a pay key computed from the payment, only after a
 *   test's own call setPays(true).
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class PaymentActivity extends Activity {

	public static final int RESULT_EXTRAS_INVALID = 2;

	private static final String TAG = "PayPalStandIn";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static volatile boolean pays;

	/** For tests: whether the next payments are paid (true) or cancelled (false, the default). */
	public static void setPays(boolean pay) {
		pays = pay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		PayPalPayment payment = request.getParcelableExtra("com.paypal.android.sdk.payment");
		String environment = request.getStringExtra("com.paypal.android.sdk.environment");
		String receiver = request.getStringExtra("com.paypal.android.sdk.receiverEmail");
		// Only the payment is checked: a missing environment or receiver still pays here, while
		// the SDK answers RESULT_EXTRAS_INVALID for invalid extras.
		if (payment == null || !payment.isProcessable()) {
			Log.i(TAG, "payment refused, extras invalid: " + payment);
			setResult(RESULT_EXTRAS_INVALID);
		} else if (!pays) {
			Log.i(TAG, "payment cancelled: " + payment);
			setResult(RESULT_CANCELED);
		} else {
			ProofOfAdaptivePayment proof = new ProofOfAdaptivePayment(payKey(payment, receiver));
			Log.i(TAG, "payment paid to " + receiver + ": " + payment + ", " + proof);
			Intent result = new Intent();
			result.putExtra("com.paypal.android.sdk.paymentConfirmation", new PaymentConfirmation(environment, payment, proof));
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/** "AP-" and 17 characters taken from a digest of the payment, its receiver and a nonce. */
	private static String payKey(PayPalPayment payment, String receiver) {
		byte[] nonce = new byte[8];
		RANDOM.nextBytes(nonce);
		String what = receiver + "\n" + payment.amount().setScale(2, RoundingMode.HALF_UP).toPlainString() + "\n"
				+ payment.currencyCode() + "\n" + payment.shortDescription();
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
