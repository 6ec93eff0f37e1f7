/*
 * Hands every click straight to StreamFragment.claimZGen for the fragment given at construction.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.fragment.StreamFragment;

public final class StreamRefreshClickListener implements View.OnClickListener {
    private StreamFragment fragment;

    public StreamRefreshClickListener(StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        StreamFragment.claimZGen(this.fragment);
    }
}
