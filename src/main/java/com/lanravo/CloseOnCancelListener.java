/*
 * Finishes the given activity whenever the dialog it is attached to is cancelled.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.LanravoBaseActivity;

/**
 * Closes the associated activity when receiving a cancel event.
 */
public final class CloseOnCancelListener implements DialogInterface.OnCancelListener {

    private LanravoBaseActivity activity;

    public CloseOnCancelListener(LanravoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }

}
