/*
 * OK on the error for an unsuccessful goods-info reply dismisses that dialog, then finishes the
 * purchase dialog's activity when it is a StoreActivity.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.StoreActivity;

/**
 * Handles click on the unsuccessful response error.
 */
final class GoodsInfoServerErrorOkListener implements DialogInterface.OnClickListener {
	private GoodsInfoCallback owner;
	
	GoodsInfoServerErrorOkListener(GoodsInfoCallback owner) {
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
