/*
 * A dialog button handler that only dismisses its dialog; the constructor's host argument is
 * ignored.
 */
package com.lanravo;

import android.content.DialogInterface;

final class DismissRestartsDialogClickListener implements DialogInterface.OnClickListener {

    DismissRestartsDialogClickListener(DebugKeySequenceListener dialogHost) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
