/*
 * Collapses one fixed group of the sticky-header expandable list on tap, then selects that same
 * group so the list is positioned at its header.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.widget.stickyheader.StickyHeaderExpandableListView;

public final class GroupCollapseClickListener implements View.OnClickListener {
    private StickyHeaderExpandableListView listView;
    private int groupPosition;

    /**
     * groupPosition is captured when the listener is created and is not updated if groups move.
     */
    public GroupCollapseClickListener(StickyHeaderExpandableListView listView, int groupPosition) {
        this.listView = listView;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(View v) {
        StickyHeaderExpandableListView.getListView(this.listView).collapseGroup(this.groupPosition);
        StickyHeaderExpandableListView.getListView(this.listView).setSelectedGroup(this.groupPosition);
    }
}
