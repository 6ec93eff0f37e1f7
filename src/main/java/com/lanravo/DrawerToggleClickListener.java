/*
 * Opens the home activity's login screen on any click, passing false to showLoginScreen.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;

public final class DrawerToggleClickListener implements View.OnClickListener {
    private HomeActivity activity;

    public DrawerToggleClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showLoginScreen(false);
    }
}
