/*
 * Closes the dialog it is attached to on click, for every button position passed in which.
 */
package com.lanravo;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    }
