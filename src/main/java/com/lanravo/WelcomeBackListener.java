/*
 * Handles the outcome of a welcome back request; both paths first clear the activity's pending
 * request id.
 */
package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.client.ui.WelcomeBackActivity;

/**
 * Listens for results from a returned welcome back message.
 */
public final class WelcomeBackListener implements WelcomeBackActivity.WelcomeBackListener {

    private LanravoBaseActivity activity;

    public WelcomeBackListener(LanravoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Intent onAcceptIntent) {
        activity.welcomeBackRequestId = null;
        // Accepted: start the intent supplied with the result.
        activity.startActivity(onAcceptIntent);
    }

    @Override
    public final void onDismissed() {
        activity.welcomeBackRequestId = null;
        // Dismissed: close the splash instead.
        activity.dismissSplash();
    }

}
