/*
 * Handles accepting the deposit offer prompt. It records a "Deposit Offer Prompt Accept" event,
 * opens DepositActivity and finishes the prompt.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;
import com.lanravo.android.client.ui.DepositOfferPromptActivity;

public final class OfferPromptAcceptListener implements View.OnClickListener {
    private DepositOfferPromptActivity activity;

    public OfferPromptAcceptListener(DepositOfferPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.trackEvent(this.activity, "Deposit Offer Prompt Accept", null);
        Intent i = new Intent(this.activity, DepositActivity.class);
        this.activity.startActivity(i);
        // Because the prompt is finished, it is not on the back stack to return to from the
        // deposit screen.
        this.activity.finish();
    }
}
