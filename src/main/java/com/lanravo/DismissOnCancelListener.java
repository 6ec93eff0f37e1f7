/*
 * When the terms of service dialog is cancelled, calls onRefresh on that dialog's callback,
 * reading the callback field at cancel time.
 */
package com.lanravo;

import android.content.DialogInterface;

/**
 * Notifies the dialog's callback on cancel events.
 */
final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

    private TermsOfServiceDialog dialog;

    DismissOnCancelListener(TermsOfServiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialog.callback.onRefresh();
    }

}
