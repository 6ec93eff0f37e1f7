/*
 * Flips the drawer of the activity's user type helper. It reads the state on each tap, closing the
 * drawer when open and opening it when closed.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.LanravoBaseActivity;

/**
 * Toggles the activity's user type helper between its two states.
 */
public final class ToggleOnClickListener implements View.OnClickListener {

    private LanravoBaseActivity activity;

    public ToggleOnClickListener(LanravoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.getUserTypeHelper().isDrawerOpen()) {
            activity.getUserTypeHelper().closeDrawer();
        } else {
            activity.getUserTypeHelper().openDrawer();
        }
    }

}
