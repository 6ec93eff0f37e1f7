/*
 * Collapses the owning tournament item with animation when its collapse button or expanded header
 * is tapped.
 */
package com.lanravo;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {
    private TournamentItemView owner;

    CollapseClickListener(TournamentItemView parent) {
        this.owner = parent;
    }

    @Override
    public final void onClick(View v) {
        this.owner.collapse(true);
    }
}
