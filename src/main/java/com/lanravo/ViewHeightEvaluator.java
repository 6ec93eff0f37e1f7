package com.lanravo;

import android.view.View;
import android.view.ViewGroup;

public final class ViewHeightEvaluator extends NumberEvaluator {
    private View view;

    public ViewHeightEvaluator(View view) {
        this.view = view;
    }

    /**
     * Evaluates the value through {@link NumberEvaluator} and applies it as the layout height of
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
