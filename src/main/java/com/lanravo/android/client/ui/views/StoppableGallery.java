/*
 * A Gallery whose touch scrolling and D-pad left/right scrolling can be switched off. While
 * scrolling is off, those events are reported as handled and never reach Gallery, and other keys
 * still pass through. setEnabled also switches scrolling on or off.
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class StoppableGallery extends Gallery 
{
	private boolean scrollingDisabled = false;

	public StoppableGallery(Context context) {
		super(context);
	}

	public StoppableGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StoppableGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the whole touch gesture, so Gallery sees none of it.
		return scrollingDisabled?true:super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 

		boolean retval;

		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			retval = scrollingDisabled?true:super.onKeyDown(keyCode, event);
			break;
		default:
			retval = super.onKeyDown(keyCode, event);
			break;
		}

		return retval;
	}

	public void setScrollingEnabled(boolean enabled) {
		this.scrollingDisabled = !enabled;
	}

	/**
	 * Keeps scrolling in step with the enabled state. A later setScrollingEnabled call can still
	 * change scrolling on its own.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setScrollingEnabled(enabled);
	}
}
