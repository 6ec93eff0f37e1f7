/*
 * Cancelling the error shown for an unsuccessful goods-info reply finishes the purchase dialog's
 * activity if it is a StoreActivity, and otherwise does nothing.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.StoreActivity;

/**
 * Handles cancel on the unsuccessful response error.
 */
final class GoodsInfoServerErrorCancelListener implements DialogInterface.OnCancelListener {
	private GoodsInfoCallback owner;
	
	GoodsInfoServerErrorCancelListener(GoodsInfoCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (owner.owner.activity instanceof StoreActivity) {
			owner.owner.activity.finish();
		}
	}
}
