/*
 * On cancel of the billing-setup error dialog, finishes the purchase dialog's activity only when
 * it is a StoreActivity; other hosts remain.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.StoreActivity;

/**
 * Handles cancel of the error dialog.
 */
final class SetupErrorCancelListener implements DialogInterface.OnCancelListener {
	private IabSetupCallback owner;
	
	SetupErrorCancelListener(IabSetupCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (owner.owner.activity instanceof StoreActivity) {
			owner.owner.activity.finish();
		}
	}
}
