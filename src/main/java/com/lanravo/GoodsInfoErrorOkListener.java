/*
 * OK on the goods-info failure dialog dismisses it and, when the purchase dialog's activity is a
 * StoreActivity, also finishes that activity.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.StoreActivity;

/**
 * Handles the OK click.
 */
final class GoodsInfoErrorOkListener implements DialogInterface.OnClickListener {
	private GoodsInfoCallback owner;
	
	GoodsInfoErrorOkListener(GoodsInfoCallback owner) {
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
