/*
 * Shows the first stream tutorial step for a stored view and expand flag when run, but only while
 * the fragment is resumed, so a late run after pausing does nothing.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.fragment.StreamFragment;

public final class StreamExpandRunnable implements Runnable {
    private boolean expand;
    private StreamFragment fragment;
    private View view;

    public StreamExpandRunnable(StreamFragment fragment, View view, boolean expand) {
        this.fragment = fragment;
        this.view = view;
        this.expand = expand;
    }

    @Override
    public final void run() {
        if (StreamFragment.isResumed(fragment)) {
            StreamFragment.showTutorialStepOne(fragment, this.view, this.expand);
        }
    }
}
