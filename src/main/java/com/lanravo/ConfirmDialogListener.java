/*
 * Ends the session and restarts the app from a dialog button. It dismisses the dialog, clears the
 * stored session through SessionManager, then asks the home activity to restart.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.HomeActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    private HomeActivity activity;

    public ConfirmDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A failure to dismiss is swallowed, so the session is still cleared and the app still
        // restarts.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        SessionManager.clearSession(true, this.activity);
        this.activity.restartApp();
    }
}
