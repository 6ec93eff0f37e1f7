package com.lanravo;

import android.view.View;

/**
 * Holds the view that a reveal animation makes visible once it ends (see ViewRevealListener).
 */
final class RevealHolder {
    /**
     * The view is fixed when the holder is built and cannot be swapped.
     */
    final View view;

    RevealHolder(View view) {
        this.view = view;
    }
}
