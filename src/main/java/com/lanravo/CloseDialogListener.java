/*
 * Handles the sounds dialog's CLOSE button and only dismisses the dialog it is attached to.
 */
package com.lanravo;

import android.content.DialogInterface;

final class CloseDialogListener implements android.content.DialogInterface.OnClickListener {
    CloseDialogListener(MyAccountItemClickListener parent)
    {
    	
    }
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
