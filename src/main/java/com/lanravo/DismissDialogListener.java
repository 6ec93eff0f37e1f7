/*
 * Handles the NO button of the disconnect confirmation; it only dismisses that dialog, so the user
 * stays logged in.
 */
package com.lanravo;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    DismissDialogListener(MyAccountItemClickListener parent)
    {
    	
    }
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
