package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lanravo.android.client.io.LanravoReceiver;

/**
 * An {@link EditText} subclass that detects touches on its left, top, right,
 * or bottom compound drawables.
 */
public class ButtonEditText extends EditText {
    private Drawable drawableLeft;
    private Drawable drawableTop;
    private Drawable drawableRight;
    private Drawable drawableBottom;
    private LanravoReceiver.BroadcastMarker clickListener;
    private int touchX;
    private int touchY;

    public ButtonEditText(Context context) {
        super(context);
    }

    public ButtonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The drawables are kept here because the touch handler checks their bounds and TextView gives
     * no single-call getter for all four.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        this.drawableLeft = left;
        this.drawableTop = top;
        this.drawableRight = right;
        this.drawableBottom = bottom;

        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x, y;
        // Only ACTION_DOWN is checked; every other action goes straight to the superclass.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int)event.getX();
            touchY = (int)event.getY();

            // A touch inside the top or bottom drawable is handled as an ordinary text touch.
            if(drawableBottom != null && drawableBottom.getBounds().contains(touchX, touchY)) {
                return super.onTouchEvent(event);
            } else if(drawableTop != null && drawableTop.getBounds().contains(touchX, touchY)) {
                return super.onTouchEvent(event);
            }
            if(drawableLeft != null) {
                // Let's get the left drawable bounds
                Rect bounds = drawableLeft.getBounds();
                x = touchX;
                y = touchY;

                // The coords seem to be off; there may be padding and margins
                // adding to the offset. This isn't 1:1 but works for now.
                if(!bounds.contains(touchX, touchY)) {
                    // Offset the x,y to try to hit the drawable
                    x = touchX - 20;
                    y = touchY - 20;
                    if(x <= 0) {
                        x = touchX;
                    }
                    if(y <= 0) {
                        y = touchY;
                    }
                    // Use the smaller x offset for both coordinates
                    if(x < y) {
                        y = x;
                    }
                }

                if(bounds.contains(x, y)) {
                    // Using the new x,y coords tries to get ~ the left drawable bounds
                    if(clickListener != null) {
                        clickListener.onClick(DrawableSide.LEFT);
                        // Consume the touch event so we stop firing on each ACTION_*
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                }
            }
            if(drawableRight != null) {
                Rect bounds = drawableRight.getBounds();
                // The coords seem to be off; there may be padding and margins
                // adding to the offset. This isn't 1:1 but works for now.
                x = touchX + 20;
                y = touchY -20;

                // Subtract X coordinate from the width to get the distance from the far right
                x = getWidth() - x;
                // Touches within 20 pixels of the right edge go to zero or below; adding 20 back
                // gives the raw distance from the edge.
                if(x <= 0) {
                    x += 20;
                }
                if(y <= 0) {
                    y = touchY;
                }

                if(bounds.contains(x, y)) {
                    // Using the new x,y coords tries to get ~ the right drawable bounds
                    if(clickListener != null) {
                        clickListener.onClick(DrawableSide.RIGHT);
                        // Consume the touch event so we stop firing on each ACTION_*
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                } else {
                    return super.onTouchEvent(event);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets the listener for touches on the drawables.
     * @param clickListener The listener to broadcast back to
     */
    public void setDrawableClickListener(LanravoReceiver.BroadcastMarker clickListener) {
        this.clickListener = clickListener;
    }

    public enum DrawableSide {
        LEFT, TOP, RIGHT, BOTTOM
    }
}
