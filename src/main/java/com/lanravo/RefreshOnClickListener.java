/*
 * Calls dismissSplash on the activity for every tap; the tapped view is not used.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.LanravoBaseActivity;

/**
 * Handles activity refresh button taps.
 */
public final class RefreshOnClickListener implements View.OnClickListener {

    private LanravoBaseActivity activity;

    public RefreshOnClickListener(LanravoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.dismissSplash();
    }

}
