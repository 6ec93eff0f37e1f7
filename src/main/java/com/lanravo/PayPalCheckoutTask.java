/*
 * Prepares a PayPal payment off the UI thread and then launches the checkout screen. onPreExecute
 * shows a progress dialog, and doInBackground initializes the PayPal library if no instance exists
 * yet, then builds a USD payment from the amount and PaymentParams. onPostExecute dismisses the
 * dialog and starts checkout for a result, or shows a toast if the library is not initialized.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;
import com.lanravo.android.client.ui.LanravoBaseActivity;

import java.math.BigDecimal;

final class PayPalCheckoutTask extends AsyncTask<BigDecimal, Void, PayPalPayment> {

	private ProgressDialog progressDialog;
	private LanravoBaseActivity activity;
	private PaymentParams paymentConfig;

	public PayPalCheckoutTask(LanravoBaseActivity activity, PaymentParams paymentConfig) {

		this.activity = activity;
		this.paymentConfig = paymentConfig;
	}

	@Override
	protected void onPreExecute() {

		String message = activity.getStringByName("lanravo_deposit_paypal_connect");
		progressDialog = ProgressDialog.show(activity, null, message);
	}

	@Override
	protected PayPalPayment doInBackground(BigDecimal... arguments) {

		// Later tasks reuse the existing instance together with the settings applied in this
		// block.
		if (PayPal.getInstance() == null) {

			PayPal paypal = PayPal.initWithAppID(activity, this.paymentConfig.appId, this.paymentConfig.serverInfo);
			paypal.setLanguage("en_US");
			paypal.setFeesPayer(0);
			paypal.setShippingEnabled(false);
			paypal.setDynamicAmountCalculationEnabled(false);
		}

		// Only the first argument is used, so execute must be given at least one amount.
		BigDecimal purchaseAmount = arguments[0];
		PayPalPayment payment = new PayPalPayment();
		payment.setCurrencyType("USD");

		payment.setRecipient(paymentConfig.recipient);

		payment.setSubtotal(purchaseAmount);
		payment.setPaymentType(0);
		payment.setMerchantName(paymentConfig.merchant);
		payment.setCustomID(paymentConfig.deviceSession);
		payment.setIpnUrl(paymentConfig.ipnUrl);
		payment.setMemo(paymentConfig.memo);

		return payment;
	}

	@Override
	protected void onProgressUpdate(Void... arguments) {

	}

	@Override
	protected void onPostExecute(PayPalPayment payment) {

		progressDialog.dismiss();
		if (!PayPal.getInstance().isLibraryInitialized() || payment == null) {

			Toast.makeText(activity, "FAILURE:Could not initialize the PayPal library.", Toast.LENGTH_SHORT).show();
			return;
		}

		// The checkout result arrives in the activity's onActivityResult under the request code
		// passed below.
		Intent checkoutIntent = PayPal.getInstance().checkout(payment, this.activity);
		PayPal.getInstance().setIsRememberMe(false);
		activity.startActivityForResult(checkoutIntent, 1945);
	}
}
