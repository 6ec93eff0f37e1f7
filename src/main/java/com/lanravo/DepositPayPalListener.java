package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

/**
 * Handles the PayPal button, showing a dialog when PayPal is unavailable instead of starting
 * payment.
 */
public final class DepositPayPalListener implements View.OnClickListener {
	private DepositActivity activity;
	
	public DepositPayPalListener(DepositActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
	    // When PayPal is not available the user only sees the disabled message.
	    if (DepositActivity.isPayPalEnabled(activity) != true) {
	    	// PayPal is not available, tell the user
			DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitleText(activity.getStringByName("lanravo_i4_paypal_disabled_title"));
			builder.setMessageText(activity.getStringByName("lanravo_i4_paypal_disabled_msg"));
			builder.show();
	    } else {
			// With the feature flag on, the click goes through the offer tracker instead of
			// starting the payment here.
			if (ClientProperties.getBoolean("paypal.use_mpl"))
				DepositActivity.getOfferTracker(activity).onClick(view);
			else {
				// start the PayPal payment
				DepositActivity.startPayPalPayment(activity, DepositActivity.getPaypalConfig(activity));		
			}
		}
	}
}
