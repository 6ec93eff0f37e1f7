/*
 * Fills the store fragment's product list from a billing inventory query, in the order of the
 * requested product ids. The progress dialog is dismissed whatever the outcome. A failed query
 * shows the billing message in an error dialog and leaves the list unchanged.
 */
package com.lanravo;

import android.app.ProgressDialog;

import com.lanravo.android.client.ui.fragment.StoreFragment;

import java.util.List;

public final class StoreInventoryCallback implements BillingService.StoreInventoryListener {
	private StoreFragment fragment;
	private ProgressDialog dialog;
	private List names;

	public StoreInventoryCallback(StoreFragment fragment, ProgressDialog dialog, List names)
	{
		this.fragment = fragment;
		this.dialog = dialog;
		this.names = names;
	}

	@Override
	public final void onInventoryReceived(BillingResult billingResult, Inventory inventory)
	{
		dialog.dismiss();
		if (billingResult.isSuccess()) {
			// The list is cleared first, so a repeated query replaces the products rather than
			// adding to them.
			StoreFragment.getProducts(fragment).clear();
			for (String productId : (List<String>) names) {
				StoreFragment.getProducts(fragment).add(inventory.getSkuDetails(productId));
			}
			StoreFragment.getAdapter(fragment).notifyDataSetChanged();
		} else {
			AppUtils.createErrorDialog(fragment.getBaseActivity(), billingResult.message,
					-1).show();
		}
	}
}
