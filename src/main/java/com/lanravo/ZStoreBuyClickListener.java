/*
 * Buy-button handler that disables the clicked view before starting the in-app purchase, so
 * further taps are ignored until something enables it again.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.ZStoreActivity;

public final class ZStoreBuyClickListener implements View.OnClickListener {
    private ZStoreActivity zStoreActivity;

    public ZStoreBuyClickListener(ZStoreActivity zStoreActivity) {
        this.zStoreActivity = zStoreActivity;
    }

    @Override
    public final void onClick(View v) {
        v.setEnabled(false);
        ZStoreActivity.startIabPurchase(this.zStoreActivity);
    }
}
