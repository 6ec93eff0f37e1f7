/*
 * A Gallery that slows flings to 30% and takes over touch events from its children once a finger
 * has moved more than 10 px. Both onInterceptTouchEvent and onTouchEvent feed handleTouch, which
 * tracks the gesture in the touching and dragging flags. The dragging result decides whether
 * events are intercepted.
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class TouchGallery extends Gallery
{
	private float downX;
	private float downY;
	private boolean touching;
	private boolean dragging;

	public TouchGallery(Context context)
	{
		super(context);
	}

	public TouchGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TouchGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) 
	{
		// For example, a fling at 2000 px/s is passed on as 600 px/s.
		return super.onFling(e1, e2, velocityX * 0.3f, velocityY * 0.3f);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) 
	{
		// Children keep receiving events until handleTouch reports dragging.
		return handleTouch(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		handleTouch(event);
		return super.onTouchEvent(event);    
	}

	private boolean handleTouch(MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touching = true;
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if(touching && !dragging)
			{
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;
				// Once the finger moved far enough, replay the down event at its start point
				if(Math.abs(dx) > 10.f || Math.abs(dy) > 10.f)
				{
					MotionEvent e = MotionEvent.obtain(event);
					e.setAction(MotionEvent.ACTION_DOWN);
					// Subtracting the delta from the current position gives back downX and downY,
					// so the synthetic down event lands at the original touch point and Gallery
					// starts its scroll from there.
					e.setLocation(event.getX()-dx, event.getY()-dy);
					super.onTouchEvent(e);
					dragging = true;
				}
			}
			break;
		// Both flags are reset at finger up so the next gesture starts fresh. ACTION_CANCEL falls
		// to the default branch and resets nothing.
		case MotionEvent.ACTION_UP:
			if(touching)
			{
				touching = false;
				if(dragging)
				{
					dragging = false;
				}
			}
			break;
		default:
			break;
		}
		return dragging;
	}
}
