/*
 * Dismisses the clicked dialog and does nothing else; the which argument, naming the button, is
 * ignored.
 */
package com.lanravo;

import android.content.DialogInterface;

public final class CloseDialogClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    }
