package com.lanravo;

import android.widget.ExpandableListView;

import com.lanravo.android.client.widget.stickyheader.StickyHeaderExpandableListView;

/**
 * Listener for the groups of the expandable list: collapses the previously expanded group when another one is
 * expanded, then selects the new group after a short delay.
 */
public final class StickyGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final StickyHeaderExpandableListView listView;

    public StickyGroupExpandListener(StickyHeaderExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        // Only one group stays expanded. The old group is collapsed unless the same group is
        // expanded again.
        if (StickyHeaderExpandableListView.getListView(this.listView) != null && groupPosition != StickyHeaderExpandableListView.getExpandedGroup(this.listView)) {
            StickyHeaderExpandableListView.getListView(this.listView).collapseGroup(StickyHeaderExpandableListView.getExpandedGroup(this.listView));
        }
        // The expanded group is recorded before the delayed select so the next expand collapses
        // this group.
        StickyHeaderExpandableListView.setExpandedGroup(this.listView, groupPosition);
        // Selecting after 200 ms lets the expansion lay out first.
        StickyHeaderExpandableListView.getListView(this.listView).postDelayed(new GroupSelectRunnable(this, groupPosition), 200);

        // The list's own expand listener, if set, is told afterwards.
        if (StickyHeaderExpandableListView.getGroupExpandListener(this.listView) != null) {
            StickyHeaderExpandableListView.getGroupExpandListener(this.listView).onGroupExpand(groupPosition);
        }
    }
}
