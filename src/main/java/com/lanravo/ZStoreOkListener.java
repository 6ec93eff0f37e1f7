/*
 * OK handler that dismisses its dialog and then closes the store activity, whatever button index
 * is passed.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.ZStoreActivity;

public final class ZStoreOkListener implements DialogInterface.OnClickListener
{
    private ZStoreActivity zStoreActivity;

    public ZStoreOkListener(ZStoreActivity zStoreActivity) {
        this.zStoreActivity = zStoreActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        ZStoreActivity.closeActivity(this.zStoreActivity);
    }
}
