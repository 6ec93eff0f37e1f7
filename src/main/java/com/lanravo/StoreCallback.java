/*
 * Reacts to the billing setup result: a failed setup shows the fragment's billing-unsupported
 * dialog, and a successful one starts loading products into the store.
 */
package com.lanravo;

import com.lanravo.android.client.ui.fragment.StoreFragment;

public final class StoreCallback implements BillingService.StoreListener {
	private StoreFragment fragment;

	public StoreCallback(StoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onSetupFinished(BillingResult billingResult)
	{
		if (!billingResult.isSuccess()) {
			StoreFragment.showBillingUnsupportedDialog(fragment);
		} else {
			StoreFragment.loadProducts(fragment);
		}
	}
}
