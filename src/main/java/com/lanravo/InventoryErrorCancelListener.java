/*
 * On cancel of the inventory error dialog, finishes the purchase dialog's activity only if it is a
 * StoreActivity; other hosts stay open.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.StoreActivity;

/**
 * Handles cancel of the inventory error dialog.
 */
final class InventoryErrorCancelListener implements DialogInterface.OnCancelListener {
	private InventoryCallback owner;
	
	InventoryErrorCancelListener(InventoryCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (owner.owner.activity instanceof StoreActivity) {
			owner.owner.activity.finish();
		}
	}
}
