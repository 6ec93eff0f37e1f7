/*
 * Relays adapter data events to a HorizontalListView. A change sets its data-changed flag under
 * the view's lock, and an invalidation resets the list. Both cases then invalidate the view and
 * request a new layout.
 */
package com.lanravo;

import android.database.DataSetObserver;

import com.lanravo.android.client.ui.views.HorizontalListView;

public final class HorizontalListViewDataObserver extends DataSetObserver
{
  private HorizontalListView listView;

  public HorizontalListViewDataObserver(HorizontalListView listView)
  {
    this.listView = listView;
  }

  @Override
  public final void onChanged()
  {
    synchronized (this.listView)
    {
      HorizontalListView.markDataChanged(this.listView, true);
    }

    this.listView.invalidate();
    this.listView.requestLayout();
  }

  @Override
  public final void onInvalidated()
  {
    HorizontalListView.resetList(this.listView);
    this.listView.invalidate();
    this.listView.requestLayout();
  }
}
