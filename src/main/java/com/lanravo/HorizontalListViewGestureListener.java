/*
 * Turns gestures on a HorizontalListView into list actions. A touch-down stops scrolling, a fling
 * passes on its horizontal speed, and a scroll shifts scrollX and requests layout. A tap or long
 * press notifies the item listeners for the child under the finger. Both hit tests check the
 * children in order and stop at the first one whose bounds contain the point.
 */
package com.lanravo;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanravo.android.client.ui.views.HorizontalListView;

public final class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
  private HorizontalListView listView;

  public HorizontalListViewGestureListener(HorizontalListView listView)
  {
    this.listView = listView;
  }

  @Override
  public final boolean onDown(MotionEvent event)
  {
    return this.listView.stopScrolling();
  }

  @Override
  public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
  {
    return this.listView.fling(velocityX);
  }

  @Override
  public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
  {
    HorizontalListView.markInterceptTouch(this.listView, true);
    synchronized (this.listView)
    {
      // GestureDetector reports distanceX as old x minus new x, so a leftward drag raises scrollX;
      // the update holds the view's lock, as the data observer does.
      this.listView.scrollX += (int)distanceX;
    }
    this.listView.requestLayout();
    return true;
  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent event)
  {
    Rect rect = new Rect();
    for (int i = 0; ; i++)
    {
      // Returns true even when no child contains the tap, so the tap still counts as handled.
      if (i >= this.listView.getChildCount())
        return true;
      View childView = this.listView.getChildAt(i);
      int j = childView.getLeft();
      int k = childView.getRight();
      rect.set(j, childView.getTop(), k, childView.getBottom());
      if (!rect.contains((int)event.getX(), (int)event.getY()))
        continue;
      // The reported position is the child index plus the first position plus one; for example,
      // the third child (i = 2) with first position 4 reports position 7 along with that
      // position's item id.
      if (HorizontalListView.getOnItemClickListener(this.listView) != null)
        HorizontalListView.getOnItemClickListener(this.listView).onItemClick(this.listView, childView, 1 + (i + HorizontalListView.getFirstPosition(this.listView)), this.listView.adapter.getItemId(1 + (i + HorizontalListView.getFirstPosition(this.listView))));
      if (HorizontalListView.getOnItemSelectedListener(this.listView) != null)
        HorizontalListView.getOnItemSelectedListener(this.listView).onItemSelected(this.listView, childView, 1 + (i + HorizontalListView.getFirstPosition(this.listView)), this.listView.adapter.getItemId(1 + (i + HorizontalListView.getFirstPosition(this.listView))));
      break;
    }
    return true;
  }

  @Override
  public final void onLongPress(MotionEvent event)
  {
    Rect rect = new Rect();
    int i = this.listView.getChildCount();
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      View childView = this.listView.getChildAt(j);
      int k = childView.getLeft();
      int m = childView.getRight();
      rect.set(k, childView.getTop(), m, childView.getBottom());
      if (!rect.contains((int)event.getX(), (int)event.getY()))
        continue;
      // The same sum, 1 + index + first position, is used both for the reported position and for
      // the item id lookup.
      if (HorizontalListView.getOnItemLongClickListener(this.listView) != null)
        HorizontalListView.getOnItemLongClickListener(this.listView).onItemLongClick(this.listView, childView, 1 + (j + HorizontalListView.getFirstPosition(this.listView)), this.listView.adapter.getItemId(j + (1 + HorizontalListView.getFirstPosition(this.listView))));
      return;
    }
  }
}
