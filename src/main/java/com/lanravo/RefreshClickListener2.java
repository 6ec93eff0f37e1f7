package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.BaseActivity;

/**
 * Dismisses the splash when the view is clicked.
 */
public final class RefreshClickListener2 implements View.OnClickListener {
    
    private BaseActivity activity;
    
    public RefreshClickListener2(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.dismissSplash();
    }

}
