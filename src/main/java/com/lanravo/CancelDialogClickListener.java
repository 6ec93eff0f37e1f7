/*
 * Dismisses the dialog for whichever button was pressed; the which argument is ignored.
 */
package com.lanravo;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    }
