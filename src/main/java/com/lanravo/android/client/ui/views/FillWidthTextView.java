/*
 * Single-line, centered TextView that schedules a FillWidthTextResizer to fit its text whenever
 * its text or its layout changes. Each text change, and each layout pass that changed bounds or
 * has a fit pending, posts that runnable to run 200 ms later. The public static accessors expose
 * fitWidth and the needsFit flag, which text and size changes set and resetNeedsFit clears.
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lanravo.FillWidthTextResizer;

public class FillWidthTextView extends TextView {
    private int fitWidth;
    private boolean needsFit;
    private int delayMs = 200;
    private Runnable fitRunnable = new FillWidthTextResizer(this);

    public static int getFitWidth(FillWidthTextView view) {
        return view.fitWidth;
    }

    public static int setFitWidth(FillWidthTextView view, int fitWidth) {
        // Returns the stored value, so a caller can assign and use it in one expression.
        view.fitWidth = fitWidth;
        return fitWidth;
    }

    // Always clears the flag; the argument is not used
    public static boolean resetNeedsFit(FillWidthTextView view, boolean value) {
        view.needsFit = false;
        return false;
    }

    public FillWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(null);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        this.needsFit = true;
        // Each change posts another run; earlier posts stay queued, so quick typing can queue
        // several.
        postDelayed(this.fitRunnable, this.delayMs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only sets the flag; the run itself is posted from onLayout.
        if ((w != oldw) || (h != oldh)) {
            this.needsFit = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posts when the bounds changed or a fit is still pending from a text or size change.
        if ((changed) || (this.needsFit))
            postDelayed(this.fitRunnable, this.delayMs);
    }
}
