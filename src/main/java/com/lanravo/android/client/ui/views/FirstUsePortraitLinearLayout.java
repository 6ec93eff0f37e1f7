/*
 * After normal measuring, reshares the height between the first and third children. Both are
 * remeasured at full width with no height limit; if their natural heights together fit in the
 * measured height minus a 4 dp buffer, they get exactly 4/9 and 5/9 of that height, otherwise they
 * keep the natural heights from that remeasure.
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanravo.AppUtils;

public class FirstUsePortraitLinearLayout extends LinearLayout {
    public FirstUsePortraitLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height held back from the children, converted from dp so it scales with screen density.
        int keyboardBuffer = AppUtils.dpToPx(getContext(), 4);
        int maxAvailableHeight = getMeasuredHeight() - keyboardBuffer;
        int maxAvailableWidth = getMeasuredWidth();

        View usernameLayout = getChildAt(0);
        View avatarLayout = getChildAt(2);
        // The 0 height spec is UNSPECIFIED, measuring the natural heights.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxAvailableWidth, View.MeasureSpec.EXACTLY);
        usernameLayout.measure(widthSpec, 0);
        avatarLayout.measure(widthSpec, 0);

        // With a measured height of 904 px and a 4 px buffer the available height is 900, so if
        // the natural heights sum under 900 the first child gets 400 px and the third 500 px; the
        // second child is not remeasured.
        if (usernameLayout.getMeasuredHeight() + avatarLayout.getMeasuredHeight() < maxAvailableHeight) {
            int heightSpec = View.MeasureSpec.makeMeasureSpec(maxAvailableHeight * 4 / 9, View.MeasureSpec.EXACTLY);
            int heightSpec2 = View.MeasureSpec.makeMeasureSpec(
                    maxAvailableHeight * 5 / 9,
                    View.MeasureSpec.EXACTLY
            );

            usernameLayout.measure(widthSpec, heightSpec);
            avatarLayout.measure(widthSpec, heightSpec2);

            // Keeps the size already set by super.onMeasure.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
