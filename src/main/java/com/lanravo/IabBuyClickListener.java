/*
 * Handles the buy button. It shows a contacting-store progress dialog and looks up the current
 * user from the host activity. When a user is found, it launches the billing purchase flow for the
 * dialog's SKU and developer payload. IabPurchaseResultListener receives the result together with
 * the progress dialog.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.view.View;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.core.User;

/**
 * Handles buy button clicks.
 */
final class IabBuyClickListener implements View.OnClickListener {
	private IabPurchaseDialog dialog;

	IabBuyClickListener(IabPurchaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// show a progress message while contacting the store
		ProgressDialog pdialog = ProgressDialog.show(
			dialog.context, 
			null, 
			ResourceIds.getString(dialog.context, "lanravo_i5_iab_contacting")
		);

		// get the user who's making the purchase
		User user = null;
		
		// Only BaseActivity and LanravoBaseActivity hosts are asked for a user; for any other
		// host, or a null user, no purchase flow is launched.
		if (dialog.activity instanceof BaseActivity) {
			user = ((BaseActivity) dialog.activity).getCurrentUser();
		} else if (dialog.activity instanceof LanravoBaseActivity) {
			user = ((LanravoBaseActivity) dialog.activity).getCurrentUser();
		}
		
		if (user != null) {
			dialog.iabHelper.launchPurchaseFlow(
				dialog.activity, 
				dialog.sku, 
				1234, 
				new IabPurchaseResultListener(dialog, pdialog), 
				dialog.developerPayload
			);
		}
	}
}
