/*
 * Stand-in for the support library's DrawerLayout, which the SDK imports under a shaded package
 * name; support-v4 r7, the one served, has no DrawerLayout. It holds a content child and one or more
 * drawer children (a child with a left/right/start/end layout_gravity, or any child after the first).
 * A drawer is hidden while closed and shown over the content, at its gravity's edge, while open.
 * Opening and closing happen at once, without the slide, and tell the DrawerListener; a tap outside
 * an open drawer closes it.
 */
package com.lanravo.android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	private static final int STATE_IDLE = 0;
	private static final int STATE_SETTLING = 2;

	private DrawerListener listener;

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public void openDrawer(View drawerView) {
		checkDrawer(drawerView);
		if (isDrawerOpen(drawerView)) {
			return;
		}
		drawerView.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onDrawerStateChanged(STATE_SETTLING);
			// The support library animates, reporting offsets between 0 and 1; here only the end
			// offset comes.
			listener.onDrawerSlide(drawerView, 1f);
			listener.onDrawerOpened(drawerView);
			listener.onDrawerStateChanged(STATE_IDLE);
		}
	}

	public void closeDrawer(View drawerView) {
		checkDrawer(drawerView);
		if (!isDrawerOpen(drawerView)) {
			return;
		}
		drawerView.setVisibility(View.GONE);
		if (listener != null) {
			listener.onDrawerStateChanged(STATE_SETTLING);
			listener.onDrawerSlide(drawerView, 0f);
			listener.onDrawerClosed(drawerView);
			listener.onDrawerStateChanged(STATE_IDLE);
		}
	}

	public boolean isDrawerOpen(View drawerView) {
		checkDrawer(drawerView);
		return drawerView.getVisibility() == View.VISIBLE;
	}

	/** Drawers start closed. */
	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (isDrawer(child)) {
			child.setVisibility(View.GONE);
		}
	}

	/** A tap outside an open drawer closes it, and the tap goes no further. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			boolean closed = false;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (isDrawer(child) && child.getVisibility() == View.VISIBLE && !contains(child, ev)) {
					closeDrawer(child);
					closed = true;
				}
			}
			if (closed) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private static boolean contains(View child, MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		return x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom();
	}

	private boolean isDrawer(View child) {
		if (child.getParent() != this) {
			return false;
		}
		int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
		int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		// The support library counts only a left or right gravity; here any later child counts
		// too.
		return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT || indexOfChild(child) > 0;
	}

	private void checkDrawer(View drawerView) {
		if (!isDrawer(drawerView)) {
			throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
		}
	}
}
