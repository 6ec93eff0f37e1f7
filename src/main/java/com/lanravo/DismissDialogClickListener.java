/*
 * Dismiss-only button handler for the debug dialog; a click just closes the dialog it came from.
 */
package com.lanravo;

import android.content.DialogInterface;

final class DismissDialogClickListener
        implements DialogInterface.OnClickListener {
    DismissDialogClickListener(DebugKeySequenceListener debugkeyseqlistener) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
