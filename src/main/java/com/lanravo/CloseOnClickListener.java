/*
 * Finishes the given activity on any dialog button click. The button index is ignored, so every
 * button closes it.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.LanravoBaseActivity;

/**
 * Closes the associated activity when receiving a click.
 */
public final class CloseOnClickListener implements DialogInterface.OnClickListener {

    private LanravoBaseActivity activity;

    public CloseOnClickListener(LanravoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }

}
