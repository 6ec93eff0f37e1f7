package com.lanravo;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the host argument is not kept.
 */
final class DismissDialogClickListener2 implements DialogInterface.OnClickListener {

    DismissDialogClickListener2(DebugKeySequenceListener dialogHost) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
