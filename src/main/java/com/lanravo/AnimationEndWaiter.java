/*
 * Releases a thread blocked on a wait handle once an animation finishes: at the animation's end it
 * detaches itself and posts a LockNotifier to the view 150 ms later, which notifies the handle's
 * lock.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

final class AnimationEndWaiter extends AnimatorListenerAdapter {
    final WaitHandle outer;
    private View view;

    AnimationEndWaiter(WaitHandle waitHandle, View transitionCover) {
        this.outer = waitHandle;
        this.view = transitionCover;
    }

    @Override
    public final void onAnimationStart(Animator handle) {}

    @Override
    public final void onAnimationEnd(Animator handle) {
        handle.removeListener(this);
        this.view.postDelayed(new LockNotifier(this), 150L);
    }

    @Override
    public final void onAnimationCancel(Animator handle) {}
}
