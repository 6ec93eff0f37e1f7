/*
 * A dialog click handler that only dismisses its dialog; the host passed in is not kept.
 */
package com.lanravo;

import android.content.DialogInterface;

final class DismissAlertClickListener implements DialogInterface.OnClickListener {

    DismissAlertClickListener(DebugKeySequenceListener dialogHost) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
