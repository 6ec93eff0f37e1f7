/*
 * Handles the debug dialog's full log-out button by checking the owner's context. A BaseActivity
 * is logged out, otherwise a LanravoBaseActivity is restarted, and any other context is left
 * alone.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.LanravoBaseActivity;

final class LogOutDialogClickListener
        implements DialogInterface.OnClickListener {
    private DebugKeySequenceListener owner;

    LogOutDialogClickListener(DebugKeySequenceListener debugKeySequenceListener) {
        this.owner = debugKeySequenceListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // BaseActivity is tested first, so it wins if both checks would pass.
        if ((this.owner.context instanceof BaseActivity)) {
            ((BaseActivity) this.owner.context).logout();
        } else {
            if ((this.owner.context instanceof LanravoBaseActivity)) {
                ((LanravoBaseActivity) this.owner.context).restartApp();
            }
        }
    }
}
