/*
 * OK on the billing-setup error dialog dismisses it, then finishes the purchase dialog's activity
 * if that activity is a StoreActivity.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.StoreActivity;

/**
 * Handles click operation on error dialog.
 */
final class SetupErrorOkListener implements DialogInterface.OnClickListener {
	private IabSetupCallback owner;
	
	SetupErrorOkListener(IabSetupCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (owner.owner.activity instanceof StoreActivity) {
			owner.owner.activity.finish();
		}
	}
}
