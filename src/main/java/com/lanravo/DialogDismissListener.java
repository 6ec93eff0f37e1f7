/*
 * Dismisses the dialog when a button is clicked and does nothing else. The constructor keeps
 * nothing from the activity it is given.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.HomeActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public DialogDismissListener(HomeActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any exception from dismiss is swallowed.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
