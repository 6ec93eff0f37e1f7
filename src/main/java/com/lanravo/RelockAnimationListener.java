/*
 * Finishes a relock animation on a tournament row. When it starts, the lock icon is hidden and the
 * locked overlay is shown. When it repeats or ends, the tournament is marked pinned with relock
 * cleared, so the next bind shows the pinned state instead of replaying the relock. The overlay
 * stays visible in every case.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

final class RelockAnimationListener extends AnimatorListenerAdapter
{
    private TournamentListAdapter.ViewHolder holder;
    private Tournament tournament;

    RelockAnimationListener(TournamentListAdapter adapter, TournamentListAdapter.ViewHolder holder, Tournament tournament)
    {
        this.holder = holder;
        this.tournament = tournament;
    }

    @Override
    public final void onAnimationStart(Animator tweenAnimator)
    {
        this.holder.lockIcon.setVisibility(View.GONE);
        this.holder.lockedOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animator tweenAnimator)
    {
        // A repeat is handled like the end. Calling end() then triggers onAnimationEnd, which
        // repeats the same harmless updates.
        tournament.relock = false;
        tournament.pinned = true;
        this.holder.lockedOverlay.setVisibility(View.VISIBLE);
        this.holder.lockedOverlay.clearAnimation();
        tweenAnimator.end();
    }

    @Override
    public final void onAnimationEnd(Animator tweenAnimator)
    {
        tournament.relock = false;
        tournament.pinned = true;
        this.holder.lockedOverlay.setVisibility(View.VISIBLE);
        this.holder.lockedOverlay.clearAnimation();
    }
}
