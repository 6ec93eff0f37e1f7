package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

/**
 * Shows the new Visa views as the animation starts, and hides the amount and details containers
 * when it ends.
 */
public final class DepositAnimationListener implements AnimationHandle.AnimationCallback {
    private DepositActivity activity;

    public DepositAnimationListener(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart(AnimationHandle animation) {
        DepositActivity.getNewVisaViews(this.activity).show2();
    }

    @Override
    public final void onCancel(AnimationHandle animation) {
    }

    @Override
    public final void onEnd(AnimationHandle animation) {
        // Both containers are set to GONE before their animations are cleared, so they do not
        // reappear.
        DepositActivity.getAmountListContainer(this.activity).setVisibility(View.GONE);
        DepositActivity.getDetailsContainer(this.activity).setVisibility(View.GONE);
        DepositActivity.getAmountListContainer(this.activity).clearAnimation();
        DepositActivity.getDetailsContainer(this.activity).clearAnimation();
        // Sets card entry's enabled state from its current value.
        DepositActivity.setCardEntryEnabled(this.activity, DepositActivity.getCardEntry(this.activity).isEnabled());
    }
}
