/*
 * Reruns AppUtils.adjustLayout for the given container on every global layout pass of the view
 * tree it is registered with, so the adjustment follows each re-layout.
 */
package com.lanravo;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanravo.android.client.ui.BaseActivity;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    private BaseActivity activity;
    private ViewGroup container;
    
    public GlobalLayoutListener(BaseActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final void onGlobalLayout() {
        AppUtils.adjustLayout(activity, container);
    }

}
