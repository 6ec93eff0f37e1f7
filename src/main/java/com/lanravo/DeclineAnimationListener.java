/*
 * Finishes a declined challenge once its exit animation ends: it detaches all listeners, removes
 * the row view from its parent, then drops the tournament's challenge from the adapter, whose
 * rebind rebuilds the remaining rows.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.ViewGroup;

public final class DeclineAnimationListener extends AnimatorListenerAdapter {
    private EntranceAnimator context;
    private long tournamentId;

    public DeclineAnimationListener(EntranceAnimator context, long tournamentId) {
        this.context = context;
        this.tournamentId = tournamentId;
    }

    @Override
    public final void onAnimationStart(Animator handle) {
    }

    @Override
    public final void onAnimationEnd(Animator handle) {
        handle.removeAllListeners();
        // remove the challenge from the list
        ((ViewGroup) this.context.view.rootView.getParent()).removeView(this.context.view.rootView);
        ChallengerListAdapter.removeChallenge(this.context.view.adapter, this.tournamentId);
    }

    @Override
    public final void onAnimationCancel(Animator handle) {
    }
}
