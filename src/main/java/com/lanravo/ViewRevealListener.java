/*
 * Makes a RevealHolder's view visible when a reveal animation ends. The listener then detaches
 * itself, so a reused animator does not call it again.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

final class ViewRevealListener extends AnimatorListenerAdapter {

    private RevealHolder holder;

    ViewRevealListener(RevealHolder revealHolder) {
        holder = revealHolder;
    }

    @Override
    public final void onAnimationEnd(Animator tweenAnimator) {
        tweenAnimator.removeListener(this);
        holder.view.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing. On Android, cancel is followed by onAnimationEnd, so a cancelled reveal still
     * leaves the view visible.
     */
    @Override
    public final void onAnimationCancel(Animator tweenAnimator) {
    }

    @Override
    public final void onAnimationRepeat(Animator tweenAnimator) {
    }
}
