package com.lanravo;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

/**
 * Expandable list adapter that also supplies a header view.
 */
public abstract class ExpandableHeaderAdapter extends BaseExpandableListAdapter {
    /**
     * Returns the view shown as the list's header.
     */
    public abstract View getHeaderView();
}
