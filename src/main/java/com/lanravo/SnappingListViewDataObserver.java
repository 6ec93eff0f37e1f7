/*
 * When the adapter data changes, posts a task 150 ms later that dims around the list's first
 * child, snaps to it and selects it.
 */
package com.lanravo;

import android.database.DataSetObserver;

import com.lanravo.android.client.ui.views.SnappingListView;

public final class SnappingListViewDataObserver extends DataSetObserver
{
  final SnappingListView listView;

  public SnappingListViewDataObserver(SnappingListView listView)
  {
    this.listView = listView;
  }

  @Override
  public final void onChanged()
  {
    this.listView.postDelayed(new SnappingListViewSelectFirstRunnable(this), 150L);
  }
}
