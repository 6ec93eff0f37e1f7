package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.StoreActivity;

/**
 * Handles cancel clicks in the store by finishing the activity.
 */
public final class StoreCancelListener implements DialogInterface.OnCancelListener {

    private StoreActivity activity;

    public StoreCancelListener(StoreActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling the store dialog ends the store activity.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
