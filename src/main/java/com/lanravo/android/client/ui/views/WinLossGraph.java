package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the results of the recent games as a row of bars about a middle line: a win rises above
 * the line, a loss hangs below it, a draw is a short mark on the line and any other result leaves
 * its slot empty. The row always has room for maxShown slots, filled from the left.
 */
public class WinLossGraph extends View {

    /** Result codes accepted by addResult. */
    public static final int WIN = 0;
    public static final int LOSS = 1;
    public static final int DRAW = 2;

    private static final int WIN_COLOR = 0xFF3CB043;
    private static final int LOSS_COLOR = 0xFFD33A2C;
    private static final int DRAW_COLOR = 0xFF9E9E9E;
    private static final int LINE_COLOR = 0x66FFFFFF;

    private final List<Integer> results = new ArrayList<Integer>();
    private int maxShown = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WinLossGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the number of slots; results beyond it are kept but not drawn. */
    public final void setMaxShown(int maxShown) {
        this.maxShown = Math.max(0, maxShown);
        invalidate();
    }

    public final void clearResults() {
        results.clear();
        invalidate();
    }

    /** Adds one result: 0 win, 1 loss, 2 draw, anything else an empty slot. */
    public final void addResult(int result) {
        results.add(result);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        // A maxShown of 0 would divide by zero below. A view with no room inside its padding draws
        // nothing, not even the middle line.
        if (maxShown == 0 || width <= 0 || height <= 0) {
            return;
        }
        float middle = top + height / 2f;
        // Example: a width of 200 and maxShown 10 give 20 px slots with a 5 px gap, so the first
        // bar spans 2.5 to 17.5.
        float slot = width / maxShown;
        // A quarter of each slot is left as the gap between bars.
        float gap = slot / 4f;
        float barHalf = height / 2f;

        paint.setColor(LINE_COLOR);
        // The middle line is 2 px thick and runs across all slots, filled or not.
        canvas.drawRect(left, middle - 1, left + width, middle + 1, paint);

        // Only the oldest maxShown results are drawn. Later ones stay in the list but get no slot.
        int shown = Math.min(maxShown, results.size());
        for (int i = 0; i < shown; i++) {
            float x0 = left + i * slot + gap / 2f;
            float x1 = x0 + slot - gap;
            switch (results.get(i)) {
                case WIN:
                    paint.setColor(WIN_COLOR);
                    canvas.drawRect(x0, middle - barHalf, x1, middle, paint);
                    break;
                case LOSS:
                    paint.setColor(LOSS_COLOR);
                    canvas.drawRect(x0, middle, x1, middle + barHalf, paint);
                    break;
                case DRAW:
                    paint.setColor(DRAW_COLOR);
                    // A draw reaches a quarter of the half height above and below the line, a
                    // quarter of a win's height in all.
                    canvas.drawRect(x0, middle - barHalf / 4f, x1, middle + barHalf / 4f, paint);
                    break;
                default:
                    break;
            }
        }
    }

    /** The results added since the last clear, in order (for readers of the graph). */
    public final List<Integer> getResults() {
        // This is a copy, so changing it does not change the graph.
        return new ArrayList<Integer>(results);
    }
}
