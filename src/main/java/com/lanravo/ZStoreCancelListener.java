/*
 * Closes the store activity when the dialog this listener is attached to is cancelled, for example
 * by the back button.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.ZStoreActivity;

public final class ZStoreCancelListener implements DialogInterface.OnCancelListener
{
    private ZStoreActivity zStoreActivity;

    public ZStoreCancelListener(ZStoreActivity zStoreActivity) {
        this.zStoreActivity = zStoreActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ZStoreActivity.closeActivity(this.zStoreActivity);
    }
}
