package com.lanravo;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanravo.android.client.ui.StoreActivity;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the results from the purchase.
 */
final class IabPurchaseResultListener implements BillingService.StorePurchaseListener {
	/**
	 * Dismissed first in every outcome of the purchase.
	 */
	private ProgressDialog progressDialog;
	
	final IabPurchaseDialog owner;
	
	IabPurchaseResultListener(IabPurchaseDialog dialog, ProgressDialog progressDialog) {
		this.owner = dialog;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public final void onPurchaseFinished(BillingResult result, Purchase info) {
		// dismiss the progress dialog
		progressDialog.dismiss();
		
		// dismiss the dialog that brought the user to the iab flow
		owner.currentDialog.dismiss();
		
		// if we were successful we tell the server about the purchase
		// so it can be issued to the user account
		if (result.isSuccess()) {
			// consume the purchase; the callback disposes the IAB helper
			owner.iabHelper.consumeAsync(info, new IabPurchaseCleanupListener(this));

			// send the details to the server so it can issue the purchase to the user
			ProgressDialog pdialog = ProgressDialog.show(
				owner.context, 
				null, 
				"Synchronizing Playvault..."
			);
			pdialog.setCancelable(false);

			// Relies on skuDetails having been set by the inventory query; a null there throws
			// here.
			String sku = owner.skuDetails.productId;
			
			Map<String, Object> requestData = new HashMap<String, Object>();
			// Always a single unit, matching the single consume above.
			requestData.put("quantity", "1");
			requestData.put("sku", sku);
			// The raw purchase data is passed on so the server can issue the goods.
			requestData.put("purchaseData", info.json.toString());
			
			NetworkTaskManager.getInstance(owner.context).performRequest(
				NetworkTaskManager.RequestType.PURCHASE_GOODS, 
				new PurchaseGoodsCallback(owner, pdialog), 
				requestData
			);
		} else {
			// On failure nothing is consumed and the helper is not disposed here.
			Toast.makeText(
				owner.context, 
				ResourceIds.getString(owner.context, "lanravo_i5_iab_could_not_complete"), 
				Toast.LENGTH_LONG
			).show();
			
			// if we're in the store, close the activity out
			if (owner.activity instanceof StoreActivity) {
				// Closing the store also ends the purchase attempt for this dialog.
				owner.activity.finish();
			}
		}
	}
}
