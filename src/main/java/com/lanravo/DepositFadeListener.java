/*
 * Swaps the deposit amount and payment type sections for the new-card form. At animation start it
 * passes the card entry's enabled flag to the activity. At the end it hides both sections, shows
 * the new-card views and fades them in.
 */
package com.lanravo;

import android.animation.ObjectAnimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

public final class DepositFadeListener extends AnimatorListenerAdapter {
    private DepositActivity activity;

    public DepositFadeListener(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator handle) {
        DepositActivity.setCardEntryEnabled(this.activity, DepositActivity.getCardEntry(this.activity).isEnabled());
    }

    @Override
    public final void onAnimationCancel(Animator handle) {
    }

    @Override
    public final void onAnimationEnd(Animator handle) {
        DepositActivity.getAmountViews(this.activity).container.setVisibility(View.GONE);
        DepositActivity.getPaymentTypeViews(this.activity).paymentTypeContainer.setVisibility(View.GONE);
        DepositActivity.getNewVisaViews(this.activity).show();
        // The new-card container fades from alpha 0 to 1 only after the old sections have been set
        // to GONE, so the two never show at once.
        ObjectAnimator.ofFloat(DepositActivity.getNewVisaViews(this.activity).container, "alpha", new float[] {0, 1.f}).start();
    }
}
