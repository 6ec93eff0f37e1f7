/*
 * Answers WelcomeBackActivity for a BaseActivity. Both outcomes clear pendingDialogId first; a
 * result then starts the returned intent, and a dismissal hides the splash.
 */
package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.WelcomeBackActivity;

public final class WelcomeBackCallback implements WelcomeBackActivity.WelcomeBackListener {
    
    private BaseActivity activity;
    
    public WelcomeBackCallback(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onResult(Intent intent) {
        activity.pendingDialogId = null;
        activity.startActivity(intent);
    }

    @Override
    public final void onDismissed() {
        activity.pendingDialogId = null;
        activity.dismissSplash();
    }

}
