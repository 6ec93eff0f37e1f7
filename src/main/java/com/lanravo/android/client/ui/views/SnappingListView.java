/*
 * A ListView that, when scrolling stops, reports the child under its centre and snaps to it, and
 * that dims every other visible child while scrolling. It installs itself as its own scroll
 * listener and item-click listener. The selection listener is kept in a field and called from
 * onScrollStateChanged instead of being handed to ListView. Snapping and setSelection run through
 * runnables posted to the view, setSelection after a 150 ms delay. The public static helpers give
 * outside code access to the private listener, snapTo, dimOthers and ListView's own setSelection.
 */
package com.lanravo.android.client.ui.views;

import android.widget.AdapterView.OnItemClickListener;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import android.animation.ObjectAnimator;
import com.lanravo.SnappingListViewDataObserver;
import com.lanravo.SnappingListViewScrollRunnable;
import com.lanravo.SnappingListViewSmoothScrollRunnable;

/*
 A list that snaps to the item under its centre when scrolling stops.
 The OnItemSelectedListener of this class is notified of the centred
 item (or of no item), and all other items are dimmed while scrolling.
 */

public class SnappingListView extends ListView implements AbsListView.OnScrollListener, OnItemClickListener
{
	private OnItemSelectedListener itemSelectedListener;
	/**
	 * Registered on each non-null adapter passed to setAdapter. The same observer instance is used
	 * for every adapter.
	 */
	private DataSetObserver dataObserver = new SnappingListViewDataObserver(this);

	/**
	 * Alpha given to children that are not centred, where 1 is fully opaque.
	 */
	private float dimAlpha = 0.5f;

	public static OnItemSelectedListener getItemSelectedListener(SnappingListView view)
	{
		return view.itemSelectedListener;
	}

	// Always snaps back to the first item; the position argument is not used.
	public static void snapToFirst(SnappingListView view, int position)
	{
		view.snapTo(0);
	}

	public static void dimAround(SnappingListView view, View selected)
	{
		view.dimOthers(selected);
	}

	/**
	 * Returns true when the centred child is not at desiredPosition or is not within the
	 * tolerances below. Returns false when no child covers the centre point.
	 */
	public static boolean isSelectionOff(SnappingListView current, int desiredPosition) 
	{
		boolean off = false;
		Integer selected = null;
		View selch = null;
		int cx = current.getWidth() / 2;
		int cy = current.getHeight() / 2;
		for (int i = 0; i < current.getChildCount(); i++)
		{
			View ch = current.getChildAt(i);
			RectF r = new RectF(ch.getLeft(), ch.getTop(), ch.getLeft() + ch.getWidth(), ch.getTop() + ch.getHeight());
			if (r.contains(cx, cy)) 
			{
				selected = i + current.getFirstVisiblePosition();
				selch = ch;
				break;
			}
		}

		if (selch != null)
		{
			int pad = 20;

			int activeDens = 0;

			// Tolerances are larger on high-density screens
			if (current.getResources().getDisplayMetrics().densityDpi >= 320)
			{
				activeDens = 40;
			}
			else
			{
				activeDens = 20; 
				pad = 10;
			}
			// Example at high density with cy 300 and a 100 px tall child: minTop is 300 - 50 - 20
			// = 230 and minBot is 300 + 50 - 40 = 310. The result is then false only if the
			// child's top is at or above 230, its bottom is at or below... at or past 310, and its
			// position matches.
			int minTop = cy - selch.getHeight() / 2 - pad;
			int minBot = cy + selch.getHeight() / 2 - activeDens;
			if (selch.getTop() > minTop || selch.getBottom() < minBot || selected != desiredPosition) 
			{
				off = true;
			}
		}

		return off;
	}

	public static void selectNow(SnappingListView view, int position)
	{
		view.superSetSelection(position);
	}

	public SnappingListView(Context context) 
	{
		super(context);
		setOnScrollListener(this);
		setOnItemClickListener(this);
	}

	public SnappingListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setOnScrollListener(this);
		setOnItemClickListener(this);
	}

	public SnappingListView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		setOnScrollListener(this);
		setOnItemClickListener(this);
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) 
	{
		this.itemSelectedListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null) 
		{
			adapter.registerDataSetObserver(dataObserver);
		}
	}

	/**
	 * Looks for the child that contains the centre point. pos stays -1 when none does, as over a
	 * gap or with an empty list.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This is the event we use to snap to new position after scroll
		int pos = -1;// Selected position
		View selch = null; // Selected child view
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		for (int i = 0; i < getChildCount(); i++) 
		{
			View ch = getChildAt(i);
			RectF r = new RectF(ch.getLeft(), ch.getTop(), ch.getLeft() + ch.getWidth(), ch.getTop() + ch.getHeight());
			if (r.contains(cx, cy)) {
				pos = i + getFirstVisiblePosition();
				selch = ch;
				break;
			}
		}

		switch (scrollState) 
		{
		case SCROLL_STATE_IDLE: // Scrolling stopped: report the centred item and snap to it
			if (itemSelectedListener != null) 
			{
				if (pos >= 0) 
				{
					itemSelectedListener.onItemSelected(view, selch, pos, 0);
				} 
				else 
				{
					itemSelectedListener.onNothingSelected(view);
				}
			}
			// Runs on every idle state, passing -1 when no child covers the centre.
			snapTo(pos);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int fvi, int vic, int ic) 
	{
		// Dims every item except the one under the centre
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		View selch = null; // Selected child view
		for (int i = 0; i < getChildCount(); i++) 
		{
			View ch = getChildAt(i);
			RectF r = new RectF(ch.getLeft(), ch.getTop(), ch.getLeft() + ch.getWidth(), ch.getTop() + ch.getHeight());
			if (r.contains(cx, cy)) 
			{
				selch = ch;
				break;
			}
		}
		// dimOthers does nothing when no child covers the centre, so the previous alphas stay.
		dimOthers(selch);
	}

	@Override
	public void setSelection(final int position) 
	{
		// Delays the move by 150 ms through SnappingListViewScrollRunnable. selectNow reaches
		// ListView's immediate setSelection through superSetSelection instead.
		postDelayed(new SnappingListViewScrollRunnable(this, position), 150);
	}

	private void snapTo(final int position) 
	{
		// Smooth snapping is only used from API 11 on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			post(new SnappingListViewSmoothScrollRunnable(this, position));
		} 
		else 
		{
			// Below API 11 the fallback goes through the delayed setSelection override above.
			setSelection(position);
		}
	}

	private void dimOthers(View selch) {
		if (selch != null) 
		{
			for (int i = 0; i < getChildCount(); i++)
			{
				View ch = getChildAt(i);
				if (ch == selch)
				{
					// A zero-duration ObjectAnimator sets the alpha property at once.
					ObjectAnimator.ofFloat(ch, "alpha", new float[]{1.f}).setDuration(0).start();
				}
				else
				{
					ObjectAnimator.ofFloat(ch, "alpha", new float[]{dimAlpha}).setDuration(0).start();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		snapTo(position);  
	}

	/**
	 * Lets the static selectNow call ListView's own setSelection, skipping the delayed override in
	 * this class.
	 */
	private void superSetSelection(int position)
	{
		super.setSelection(position);
	}
}
