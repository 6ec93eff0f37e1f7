/*
 * On cancel of the goods-info failure dialog, finishes the purchase dialog's activity only when it
 * is a StoreActivity; other hosts stay open.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.StoreActivity;

/**
 * Handles the cancel operation.
 */
final class GoodsInfoErrorCancelListener implements DialogInterface.OnCancelListener {
	private GoodsInfoCallback owner;
	
	GoodsInfoErrorCancelListener(GoodsInfoCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (owner.owner.activity instanceof StoreActivity) {
			owner.owner.activity.finish();
		}
	}
}
