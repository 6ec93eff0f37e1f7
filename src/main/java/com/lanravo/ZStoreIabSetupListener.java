/*
 * Receives the billing service's setup result. The progress dialog is dismissed in every case. On
 * failure, an error dialog says the device is not supported, and both its OK button and its
 * cancellation close the store activity. On success, the progress dialog is the only thing
 * removed.
 */
package com.lanravo;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanravo.android.client.ui.ZStoreActivity;

public final class ZStoreIabSetupListener implements BillingService.StoreListener
{
	/**
	 * Package-private so that the OK and cancel listeners can reach the activity through this
	 * listener.
	 */
	final ZStoreActivity zStoreActivity;
	private ProgressDialog progressDialog;
	private Activity hostActivity;
	
	public ZStoreIabSetupListener(ZStoreActivity zStoreActivity, ProgressDialog progressDialog, Activity hostActivity)
	{
		this.zStoreActivity = zStoreActivity;
		this.progressDialog = progressDialog;
		this.hostActivity = hostActivity;
	}

	@Override
	public final void onSetupFinished(BillingResult result)
    {
        progressDialog.dismiss();

        if (!result.isSuccess()) {
            DialogBuilder builder = AppUtils.createErrorDialog(this.hostActivity, ResourceIds.getString(this.hostActivity, "lanravo_i5_iab_device_not_supported"), -1);
            builder.setPositiveText("OK", new ZStoreIabSetupOkListener(this));
            builder.setOnCancelListener(new ZStoreIabSetupCancelListener(this));
            builder.show();
        }
    }
}
