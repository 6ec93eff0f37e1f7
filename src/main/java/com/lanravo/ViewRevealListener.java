package com.lanravo;

import android.view.View;

/**
 * Makes the revealed view visible when the tween ends.
 */
final class ViewRevealListener implements TweenAnimator.TweenListener {

    private RevealHolder holder;

    ViewRevealListener(RevealHolder revealHolder) {
        holder = revealHolder;
    }

    @Override
    public final void onAnimationEnd(TweenAnimator tweenAnimator) {
        // Removes itself first so a reused animator does not run this again.
        tweenAnimator.removeListener(this);
        holder.view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(TweenAnimator tweenAnimator) {
    }

    @Override
    public final void onAnimationRepeat(TweenAnimator tweenAnimator) {
    }
}
