/*
 * Click listener that calls dismissSplash on the BaseActivity passed at construction, whichever
 * view it is attached to.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.BaseActivity;

public final class DismissSplashClickListener implements View.OnClickListener {
    
    private BaseActivity activity;
    
    public DismissSplashClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.dismissSplash();
    }

}
