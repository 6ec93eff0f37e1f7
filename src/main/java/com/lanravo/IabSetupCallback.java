/*
 * Receives the billing setup result started by IabPurchaseDialog.startIabSetup and dismisses its
 * progress dialog. On success it queries inventory for the dialog's SKU. Otherwise it shows a
 * device-not-supported error whose OK and cancel listeners finish a StoreActivity host.
 */
package com.lanravo;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Callback listener for IAB setup.
 */
final class IabSetupCallback implements BillingService.StoreListener {
	private ProgressDialog progressDialog;
	
	private Activity activity;
	
	/**
	 * Package-visible so SetupErrorOkListener and SetupErrorCancelListener can reach the purchase
	 * dialog's activity.
	 */
	final IabPurchaseDialog owner;
	
	IabSetupCallback(ProgressDialog progressDialog, Activity activity, IabPurchaseDialog owner) {
		this.progressDialog = progressDialog;
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public final void onSetupFinished(BillingResult result) {
		// dismiss the progress dialog
		progressDialog.dismiss();
		
		// show some appropriate messages depending on the success of the initialization
		if (result.isSuccess()) {
			IabPurchaseDialog.queryInventory(activity, owner);
		} else {
			DialogBuilder failedDialog = AppUtils.createErrorDialog(
				activity, 
				ResourceIds.getString(activity, "lanravo_i5_iab_device_not_supported"), 
				-1
			);
			
			failedDialog.setPositiveText("OK", new SetupErrorOkListener(this));
			failedDialog.setOnCancelListener(new SetupErrorCancelListener(this));
			
			failedDialog.show();
		}
	}
	
}
