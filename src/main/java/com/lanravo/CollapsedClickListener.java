/*
 * Handles taps on a collapsed tournament item: it loads and expands it unless the inactive overlay
 * is showing, which blocks the tap.
 */
package com.lanravo;

import android.view.View;

final class CollapsedClickListener implements View.OnClickListener {
    private TournamentItemView owner;

    CollapsedClickListener(TournamentItemView parent) {
        this.owner = parent;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.overlayView.getVisibility() != View.VISIBLE) {
            this.owner.loadTournament();
        }
    }
}
