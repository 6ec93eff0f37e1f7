/*
 * Ends a purchase flow by dismissing the progress dialog and, on success, showing a short
 * "Purchase success" toast. A failed purchase closes the dialog without any message.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanravo.android.client.ui.fragment.StoreFragment;

public final class StorePurchaseCallback implements BillingService.StorePurchaseListener {
	private StoreFragment fragment;
	private ProgressDialog progressDialog;

	public StorePurchaseCallback(StoreFragment fragment, ProgressDialog progressDialog) {
		this.fragment = fragment;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void onPurchaseFinished(BillingResult billingResult, Purchase purchase) {
		progressDialog.dismiss();
		if (billingResult.isSuccess()) {
			Toast.makeText(fragment.getBaseActivity(), "Purchase success", Toast.LENGTH_SHORT).show();
		}
	}
}
