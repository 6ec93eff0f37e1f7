/*
 * On cancel of the purchase dialog, cancels the DialogInterface passed in and disposes the billing
 * helper; the parameter shadows the field, hence this.dialog.
 */
package com.lanravo;

import android.content.DialogInterface;

/**
 * Listens for cancels on the dialog.
 */
final class IabDialogCancelListener implements DialogInterface.OnCancelListener {
	private IabPurchaseDialog dialog;
	
	IabDialogCancelListener(IabPurchaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.cancel();
		this.dialog.iabHelper.dispose();
	}
}
