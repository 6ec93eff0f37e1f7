package com.lanravo.android.client.widget.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.lanravo.ExpandableHeaderAdapter;
import com.lanravo.GroupCollapseClickListener;
import com.lanravo.StickyGroupExpandListener;

/**
 * An expandable list that keeps at most one group expanded and, while that group's children
 * fill the top of the list, pins a copy of the group's header above them. Tapping the pinned
 * header collapses the group.
 */
public class StickyHeaderExpandableListView extends FrameLayout implements AbsListView.OnScrollListener {

    private ExpandableListView listView;
    private ExpandableHeaderAdapter adapter;
    /** The pinned copy of a group header; null until a group is first pinned. */
    private View stickyHeader;
    /** The group whose header is pinned, or -1. */
    private int stickyGroup = -1;
    /** The one expanded group, or -1. */
    private int expandedGroup = -1;
    private ExpandableListView.OnGroupExpandListener groupExpandListener;

    public StickyHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ExpandableListView(context);
        // No default group indicator is drawn; only the adapter's group views show.
        listView.setGroupIndicator(null);
        // Expands go through this listener, which receives this view; a caller's listener is
        // stored separately (see setOnGroupExpandListener) so it never replaces this one.
        listView.setOnGroupExpandListener(new StickyGroupExpandListener(this));
        listView.setOnScrollListener(this);
        // The list is added first, so a pinned header added later is drawn on top of it: a
        // FrameLayout draws later children above earlier ones.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final ExpandableListView getListView() {
        return listView;
    }

    /** The adapter's header view, if any, scrolls with the list above the first group. */
    public final void setAdapter(ExpandableHeaderAdapter adapter) {
        this.adapter = adapter;
        View header = adapter.getHeaderView();
        if (header != null) {
            // The header view is added before setAdapter, which older Android versions require. It
            // counts as a flat list row, so getExpandableListPosition gives it a non-child type
            // and it is never pinned.
            listView.addHeaderView(header);
        }
        listView.setAdapter(adapter);
    }

    /** Told after this view has handled an expand (and collapsed the previous group). */
    public final void setOnGroupExpandListener(ExpandableListView.OnGroupExpandListener listener) {
        // Kept here rather than set on listView, where it would replace the listener that keeps
        // one group expanded.
        groupExpandListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateStickyHeader(firstVisibleItem);
    }

    /**
     * Pins the header of the expanded group while one of its children is the first visible row,
     * and removes it otherwise.
     */
    private void updateStickyHeader(int firstVisibleItem) {
        // Scroll callbacks can arrive before setAdapter; nothing is pinned until then.
        if (adapter == null) {
            return;
        }
        // firstVisibleItem is a flat position that counts header views; the packed position turns
        // it into a group and a type.
        long packed = listView.getExpandableListPosition(firstVisibleItem);
        int type = ExpandableListView.getPackedPositionType(packed);
        int group = ExpandableListView.getPackedPositionGroup(packed);
        if (type != ExpandableListView.PACKED_POSITION_TYPE_CHILD || !listView.isGroupExpanded(group)) {
            if (stickyHeader != null) {
                // The header is hidden, not removed, so it can be handed back to getGroupView as a
                // view to reuse.
                stickyHeader.setVisibility(View.GONE);
            }
            stickyGroup = -1;
            return;
        }
        // Rebuilds only when the group changes or the header was hidden, so scrolling inside one
        // group's children does not call getGroupView on every scroll.
        if (group != stickyGroup || stickyHeader == null || stickyHeader.getVisibility() != View.VISIBLE) {
            // isExpanded is true because only expanded groups are pinned.
            View header = adapter.getGroupView(group, true, stickyHeader, this);
            // If the adapter returns another view, the old one is removed so that this layout
            // never holds more than one pinned header.
            if (header != stickyHeader) {
                if (stickyHeader != null) {
                    removeView(stickyHeader);
                }
                stickyHeader = header;
                addView(stickyHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // A new listener each time binds the group now pinned, so a tap collapses that group
            // and not an earlier one.
            stickyHeader.setOnClickListener(new GroupCollapseClickListener(this, group));
            stickyHeader.setVisibility(View.VISIBLE);
            stickyGroup = group;
        }
    }

    // Static accessors for the listeners in com.lanravo

    public static ExpandableListView getListView(StickyHeaderExpandableListView view) {
        return view.listView;
    }

    public static int getExpandedGroup(StickyHeaderExpandableListView view) {
        return view.expandedGroup;
    }

    public static void setExpandedGroup(StickyHeaderExpandableListView view, int group) {
        view.expandedGroup = group;
    }

    public static ExpandableListView.OnGroupExpandListener getGroupExpandListener(StickyHeaderExpandableListView view) {
        return view.groupExpandListener;
    }
}
