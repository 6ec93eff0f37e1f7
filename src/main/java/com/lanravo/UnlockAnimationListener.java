/*
 * Finishes an unlock animation on a tournament row. The locked overlay is shown while the
 * animation runs; on repeat or end it is hidden and isNew is cleared, so the next bind no longer
 * takes the new branch. A cancel also reaches onAnimationEnd, so a cancelled unlock is treated as
 * finished.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

final class UnlockAnimationListener extends AnimatorListenerAdapter
{
    private TournamentListAdapter.ViewHolder holder;
    private Tournament tournament;

    UnlockAnimationListener(TournamentListAdapter adapter, TournamentListAdapter.ViewHolder holder, Tournament tournament)
    {
        this.holder = holder;
        this.tournament = tournament;
    }

    @Override
    public final void onAnimationStart(Animator tweenAnimator)
    {
        holder.lockedOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animator tweenAnimator)
    {
        // A repeat is handled like the end, and end() then calls onAnimationEnd, which repeats the
        // same updates.
        this.tournament.isNew = false;
        this.holder.lockedOverlay.setVisibility(View.GONE);
        this.holder.lockedOverlay.clearAnimation();
        tweenAnimator.end();
    }

    @Override
    public final void onAnimationEnd(Animator tweenAnimator)
    {
        this.tournament.isNew = false;
        this.holder.lockedOverlay.setVisibility(View.GONE);
        this.holder.lockedOverlay.clearAnimation();
    }
}
