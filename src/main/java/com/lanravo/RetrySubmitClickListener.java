/*
 * Forwards each retry tap to the submit result activity's handleRetry; the tapped view is not
 * used.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.SubmitGameResultDialogActivity;

/**
 * Handles retry submit button taps.
 */
public final class RetrySubmitClickListener implements View.OnClickListener {

    private SubmitGameResultDialogActivity activity;

    public RetrySubmitClickListener(SubmitGameResultDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handleRetry();
    }

}
