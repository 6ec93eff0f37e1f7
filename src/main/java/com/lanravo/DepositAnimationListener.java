/*
 * Listens to an animator for a deposit screen transition. At the start it shows the new-card
 * views. At the end it hides the amount list and details containers and clears their animations.
 * Cancel does nothing here, because Animator still calls onAnimationEnd after a cancel, so the end
 * cleanup runs either way.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

public final class DepositAnimationListener extends AnimatorListenerAdapter {
    private DepositActivity activity;

    public DepositAnimationListener(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        DepositActivity.getNewVisaViews(this.activity).show();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        DepositActivity.getAmountListContainer(this.activity).setVisibility(View.GONE);
        DepositActivity.getDetailsContainer(this.activity).setVisibility(View.GONE);
        DepositActivity.getAmountListContainer(this.activity).clearAnimation();
        DepositActivity.getDetailsContainer(this.activity).clearAnimation();
        // After both containers are gone, the card entry's current enabled flag is passed back to
        // the activity's setter.
        DepositActivity.setCardEntryEnabled(this.activity, DepositActivity.getCardEntry(this.activity).isEnabled());
    }
}
