/*
 * Requests a fresh layout of the given HorizontalListView when run, so a relayout can be posted
 * for later.
 */
package com.lanravo;

import com.lanravo.android.client.ui.views.HorizontalListView;

public final class HorizontalListViewLayoutRunnable implements Runnable
{
  private HorizontalListView listView;

  public HorizontalListViewLayoutRunnable(HorizontalListView listView)
  {
    this.listView = listView;
  }

  @Override
  public final void run()
  {
    this.listView.requestLayout();
  }
}
