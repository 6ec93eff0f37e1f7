package com.lanravo;

import android.view.View;

/**
 * Shows the banner arrow only while its bob animation runs. The adapter argument is not kept.
 */
final class BannerAnimationListener implements TweenAnimator.TweenListener
{
    private View view;

    BannerAnimationListener(TournamentListAdapter adapter, View view)
    {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(TweenAnimator tweenAnimator)
    {
        this.view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(TweenAnimator tweenAnimator) {}

    @Override
    public final void onAnimationEnd(TweenAnimator tweenAnimator)
    {
        // On end the arrow is hidden and the animator ended, which stops the loop.
        this.view.setVisibility(View.GONE);
        this.view.clearAnimation();
        tweenAnimator.end();
    }
}
