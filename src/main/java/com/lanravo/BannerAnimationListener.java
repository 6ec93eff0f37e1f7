/*
 * Keeps a view visible only while an animator runs. It is shown when the animation starts, and
 * hidden with its view animation cleared when the animation ends. Because cancelling an animator
 * also ends it, a cancelled bob leaves the arrow hidden.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

final class BannerAnimationListener extends AnimatorListenerAdapter
{
    private View view;

    BannerAnimationListener(TournamentListAdapter adapter, View view)
    {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator tweenAnimator)
    {
        this.view.setVisibility(View.VISIBLE);
    }

    /**
     * Repeats change nothing, so an infinitely repeating bob keeps the view visible until it ends.
     */
    @Override
    public final void onAnimationRepeat(Animator tweenAnimator) {}

    @Override
    public final void onAnimationEnd(Animator tweenAnimator)
    {
        this.view.setVisibility(View.GONE);
        this.view.clearAnimation();
    }
}
