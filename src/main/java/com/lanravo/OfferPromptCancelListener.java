/*
 * Handles cancelling the deposit offer prompt. It records a "Deposit Offer Prompt Cancel" event,
 * then closes the prompt without opening the deposit screen.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.DepositOfferPromptActivity;

public final class OfferPromptCancelListener implements View.OnClickListener {
    private DepositOfferPromptActivity activity;

    public OfferPromptCancelListener(DepositOfferPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.trackEvent(this.activity, "Deposit Offer Prompt Cancel", null);
        this.activity.finish();
    }
}
