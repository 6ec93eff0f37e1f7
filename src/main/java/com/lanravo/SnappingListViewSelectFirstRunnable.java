/*
 * Puts a SnappingListView back on its first item after a data change: it dims around the first
 * child, snaps to position 0 and tells the listener that position 0 was selected.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.views.SnappingListView;

final class SnappingListViewSelectFirstRunnable
  implements Runnable
{
  private SnappingListViewDataObserver observer;

  SnappingListViewSelectFirstRunnable(SnappingListViewDataObserver observer)
  {
    this.observer = observer;
  }

  @Override
  public final void run()
  {
    View childAt = observer.listView.getChildAt(0);
    // Nothing happens when the list has no children yet.
    if (childAt != null)
    {
      SnappingListView.dimAround(observer.listView, childAt);
      SnappingListView.snapToFirst(observer.listView, 0);
      if (SnappingListView.getItemSelectedListener(observer.listView) != null)
        SnappingListView.getItemSelectedListener(observer.listView).onItemSelected(observer.listView, childAt, 0, 0L);
    }
  }
}
