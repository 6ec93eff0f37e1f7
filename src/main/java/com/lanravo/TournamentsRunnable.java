/*
 * Deferred task that calls TournamentsFragment.selectFirstMatch on a fragment, choosing the
 * boolean flag from two offsets captured when the task is built.
 */
package com.lanravo;

import com.lanravo.android.client.ui.fragment.TournamentsFragment;

public final class TournamentsRunnable implements Runnable {
    private TournamentsFragment fragment;
    private double leftOffset;
    private double rightOffset;

    public TournamentsRunnable(TournamentsFragment fragment, double leftOffset, double rightOffset) {
        this.fragment = fragment;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    @Override
    public final void run() {
        // The left offset is checked first: if both are positive, only the true call runs, and if
        // neither is positive, nothing happens.
        if (leftOffset > 0) {
            TournamentsFragment.selectFirstMatch(fragment, true);
        } else {
            if (rightOffset > 0) {
                TournamentsFragment.selectFirstMatch(fragment, false);
            }
        }
    }
}
