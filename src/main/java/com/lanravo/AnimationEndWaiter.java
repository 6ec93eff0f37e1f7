package com.lanravo;

import android.view.View;

/**
 * Waits for an animation to end, then wakes the thread waiting on the WaitHandle's lock.
 */
final class AnimationEndWaiter implements AnimationHandle.AnimationCallback {
    final WaitHandle outer;
    private View view;

    AnimationEndWaiter(WaitHandle waitHandle, View transitionCover) {
        this.outer = waitHandle;
        this.view = transitionCover;
    }

    @Override
    public final void onAnimationStart(AnimationHandle handle) {}

    @Override
    public final void onAnimationEnd(AnimationHandle handle) {
        // The callback is removed first so it runs only once for this handle.
        handle.removeCallback(this);
        // Notifying is delayed by 150 ms and posted through the view, so it runs on the view's
        // thread after the end frame.
        this.view.postDelayed(new LockNotifier(this), 150L);
    }

    @Override
    public final void onAnimationCancel(AnimationHandle handle) {}
}
