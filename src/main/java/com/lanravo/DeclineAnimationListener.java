package com.lanravo;

import android.view.ViewGroup;

/**
 * Removes a declined challenge's row and data once its exit animation ends.
 */
public final class DeclineAnimationListener implements AnimationHandle.AnimationCallback {
    private EntranceAnimator context;
    private long tournamentId;

    public DeclineAnimationListener(EntranceAnimator context, long tournamentId) {
        this.context = context;
        this.tournamentId = tournamentId;
    }

    @Override
    public final void onAnimationStart(AnimationHandle handle) {
    }

    @Override
    public final void onAnimationEnd(AnimationHandle handle) {
        // Callbacks are dropped first so the removal cannot run twice for the same handle.
        handle.removeAllCallbacks();
        // remove the challenge from the list
        ((ViewGroup) this.context.view.rootView.getParent()).removeView(this.context.view.rootView);
        ChallengerListAdapter.removeChallenge(this.context.view.adapter, this.tournamentId);
    }

    @Override
    public final void onAnimationCancel(AnimationHandle handle) {
    }
}
