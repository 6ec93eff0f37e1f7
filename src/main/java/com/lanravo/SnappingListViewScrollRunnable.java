/*
 * Moves a SnappingListView to a stored position and reports that position to its item-selected
 * listener, passing id 0 and the first visible child as the view.
 */
package com.lanravo;

import android.os.Build;
import android.view.View;

import com.lanravo.android.client.ui.views.SnappingListView;

public final class SnappingListViewScrollRunnable
  implements Runnable
{
  private SnappingListView listView;
  private int position;

  public SnappingListViewScrollRunnable(SnappingListView listView, int position)
  {
    this.listView = listView;
    this.position = position;
  }

  @Override
  public final void run()
  {
    View childAt = this.listView.getChildAt(0);
    // Honeycomb and later smooth-scroll only when the selection is off that position, while older
    // releases select it at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {
      if (SnappingListView.isSelectionOff(this.listView, this.position))
        this.listView.smoothScrollToPosition(this.position);
    }
    else
      SnappingListView.selectNow(this.listView, this.position);
    SnappingListView.getItemSelectedListener(this.listView).onItemSelected(this.listView, childAt, this.position, 0L);
  }
}
