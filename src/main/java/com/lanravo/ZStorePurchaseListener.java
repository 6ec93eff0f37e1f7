/*
 * Handles the billing service's purchase result. On success, it starts consuming the purchase
 * asynchronously, with ZStorePurchaseFinishedCallback disposing of billing afterwards, and passes
 * the purchase to purchaseOffer. Response -1005 shows a "canceled" toast and closes the store. Any
 * other failure shows a long toast and logs the error. It then records failure details in the
 * extra params, reports a failure billing dialog and closes. The progress dialog is dismissed
 * after every branch.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.lanravo.android.client.ui.ZStoreActivity;

public final class ZStorePurchaseListener implements BillingService.StorePurchaseListener
{
	final ZStoreActivity zStoreActivity;
	private ProgressDialog progressDialog;
	
	public ZStorePurchaseListener(ZStoreActivity zStoreActivity, ProgressDialog progressDialog)
	{
		this.zStoreActivity = zStoreActivity;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void onPurchaseFinished(BillingResult result, Purchase purchase)
	{
		if (result.isSuccess()) {
			// Consuming is started before purchaseOffer runs, and since it is asynchronous, the
			// two may overlap.
			zStoreActivity.billing.consumeAsync(purchase, new ZStorePurchaseFinishedCallback(this));
			ZStoreActivity.purchaseOffer(zStoreActivity, purchase);
		} else if (result.response == -1005) {
            Toast.makeText(zStoreActivity, "Z Purchase canceled", Toast.LENGTH_SHORT).show();
            ZStoreActivity.closeActivity(zStoreActivity);
        }
        else {
            Toast.makeText(zStoreActivity, ResourceIds.getString(zStoreActivity, "lanravo_i5_iab_could_not_complete"), Toast.LENGTH_LONG).show();
            Log.e("ZStoreActivity", "IAB Error: " + result.message);

            // These three keys are written into the shared extra params before showBillingDialog
            // is called.
            ZStoreActivity.getExtraParams(zStoreActivity).put("Failure Type", "IAB Error");
            ZStoreActivity.getExtraParams(zStoreActivity).put("Failure Code", Integer.toString(result.response));
            ZStoreActivity.getExtraParams(zStoreActivity).put("Failure Reason", result.message);
            ZStoreActivity.showBillingDialog(zStoreActivity, "Z Purchase Failure");

            // The store is closed even though a billing dialog was just requested; the progress
            // dialog is dismissed after this.
            ZStoreActivity.closeActivity(zStoreActivity);
        }
		
        progressDialog.dismiss();
	}
	
}
