/*
 * Starts the open animation of the home activity's tournaments drawer each time it is run.
 */
package com.lanravo;

import com.lanravo.android.client.ui.HomeActivity;

public final class DrawerOpenRunnable implements Runnable {
    private HomeActivity activity;

    public DrawerOpenRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        HomeActivity.getTournamentsDrawer(this.activity).animateOpen();
    }
}
