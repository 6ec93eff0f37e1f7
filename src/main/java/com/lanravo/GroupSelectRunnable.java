/*
 * Selects one group of the sticky-header list when run; StickyGroupExpandListener posts it 200 ms
 * after a group expands.
 */
package com.lanravo;

import com.lanravo.android.client.widget.stickyheader.StickyHeaderExpandableListView;

final class GroupSelectRunnable implements Runnable {
    private StickyGroupExpandListener parent;
    private int groupPosition;

    GroupSelectRunnable(StickyGroupExpandListener parent, int groupPosition) {
        this.parent = parent;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void run() {
        StickyHeaderExpandableListView.getListView(parent.listView).setSelectedGroup(this.groupPosition);
    }
}
