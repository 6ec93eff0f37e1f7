package com.lanravo;

import android.animation.IntEvaluator;

import android.view.View;
import android.view.ViewGroup;

/**
 * Each evaluation also sets the view's layout height. For example, fraction 0.5 from 100 to 300
 * gives 200. The view must already have layout params.
 */
public final class ViewHeightEvaluator extends IntEvaluator {
    private View view;

    public ViewHeightEvaluator(View view) {
        this.view = view;
    }

    /**
     * Evaluates the value through {@link IntEvaluator} and applies it as the layout height of
     * the view passed into the constructor.
     * 
     * {@inheritDoc}
     */
    @Override
    public final Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int i = super.evaluate(fraction, startValue, endValue);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = i;
        view.setLayoutParams(params);
        return i;
    }
}
