/*
 * Smooth-scrolls a SnappingListView to a stored position only if its selection is off that
 * position, so running it while already at the target does nothing.
 */
package com.lanravo;

import com.lanravo.android.client.ui.views.SnappingListView;

public final class SnappingListViewSmoothScrollRunnable
  implements Runnable
{
  private SnappingListView listView;
  private int position;

  public SnappingListViewSmoothScrollRunnable(SnappingListView listView, int position)
  {
    this.listView = listView;
    this.position = position;
  }

  @Override
  public final void run()
  {
    boolean result = SnappingListView.isSelectionOff(this.listView, this.position);
    if (result)
    {
      this.listView.smoothScrollToPosition(this.position);
    }
  }
}
