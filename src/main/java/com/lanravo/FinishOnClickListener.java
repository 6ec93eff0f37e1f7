package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.RootDialogActivity;

/**
 * Listens for taps on close button of root dialog activities.
 */
public final class FinishOnClickListener implements View.OnClickListener {

    private RootDialogActivity activity;

    public FinishOnClickListener(RootDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * Any tap on the close button ends the root dialog activity without setting a result.
     */
    @Override
    public final void onClick(View view) {
        activity.finish();
    }

}
