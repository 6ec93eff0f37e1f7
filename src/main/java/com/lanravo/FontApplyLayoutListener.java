package com.lanravo;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanravo.android.client.ui.LanravoBaseActivity;

/**
 * Creates a layout listener that will apply fonts to a resized layout.
 */
public final class FontApplyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private LanravoBaseActivity activity;
    private ViewGroup group;

    public FontApplyLayoutListener(LanravoBaseActivity activity, ViewGroup group) {
        this.activity = activity;
        this.group = group;
    }

    /**
     * Runs after every global layout pass, so fonts are applied again whenever the group is laid
     * out anew.
     */
    @Override
    public final void onGlobalLayout() {
        activity.applyFont(group);
    }

}
