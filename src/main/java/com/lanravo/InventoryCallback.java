package com.lanravo;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Handles the return from the inventory request.
 */
final class InventoryCallback implements BillingService.StoreInventoryListener {
	private ProgressDialog progressDialog;
	
	final IabPurchaseDialog owner;
	
	private Context context; 
	
	InventoryCallback(ProgressDialog progressDialog, IabPurchaseDialog owner, Context context) {
		this.progressDialog = progressDialog;
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void onInventoryReceived(BillingResult result, Inventory inventory) {
		// the inventory has finished - dismiss the progress dialog
		progressDialog.dismiss();
		
		// The purchase dialog is shown only here, after the inventory succeeds.
		if (result.isSuccess()) {
			// once we have the inventory we can retrieve info about the SKU
			owner.skuDetails = inventory.getSkuDetails(owner.sku);
			
			// show the dialog
			owner.show();
		} else {
			// The error text comes straight from the billing result.
			DialogBuilder failedDialog = AppUtils.createErrorDialog(
				context, 
				result.message, 
				-1
			);
			
			failedDialog.setPositiveText("OK", new InventoryErrorOkListener(this));
			failedDialog.setOnCancelListener(new InventoryErrorCancelListener(this));
			
			failedDialog.show();
		}
	}
}
