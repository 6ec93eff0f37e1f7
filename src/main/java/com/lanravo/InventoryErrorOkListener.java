/*
 * OK on the inventory error dialog dismisses it, then finishes the purchase dialog's activity when
 * that activity is a StoreActivity.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.StoreActivity;

/**
 * Handles a click on the error dialog.
 */
final class InventoryErrorOkListener implements DialogInterface.OnClickListener {
	private InventoryCallback owner;
	
	InventoryErrorOkListener(InventoryCallback owner) {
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
