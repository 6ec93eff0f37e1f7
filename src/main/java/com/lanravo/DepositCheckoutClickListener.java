/*
 * Launches a PayPal deposit on tap by passing the prize amount as a BigDecimal to
 * PayPalCheckoutTask; taps do nothing until setPaymentConfig has supplied a config.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.client.ui.LanravoDialogActivity;

import java.math.BigDecimal;

public final class DepositCheckoutClickListener implements View.OnClickListener {

	private Prize amountInfo;
	private PaymentParams paymentConfig;

	@Override
	public void onClick(View v) {

		if (paymentConfig != null) {
			// Disabled first to block repeat taps; only the mock-location branch re-enables it
			// here.
			v.setEnabled(false);
			LanravoBaseActivity activity = (LanravoBaseActivity) v.getContext();
			final IMockLocationDetector mockLocationDetector = (IMockLocationDetector) activity.getDialogHelper().getAntiCheatManager().getModule("LOCATION_MODULE");
			if (mockLocationDetector.isMockLocationEnabled()) {
				LanravoDialogActivity.showLocationErrorDialog(activity);
				v.setEnabled(true);
				return;
			}
			// Requires setAmountInfo to have been called before the tap.
			BigDecimal bigDecimal = new BigDecimal(amountInfo.amount);

			new PayPalCheckoutTask(activity, paymentConfig).execute(bigDecimal);
		}
	}

	final void setAmountInfo(Prize amountInfo) {
		this.amountInfo = amountInfo;
	}

	public void setPaymentConfig(PaymentParams paymentConfig) {
		this.paymentConfig = paymentConfig;
	}
}
