/*
 * Switches the home screen to a chosen section once the tournaments drawer has closed, and is
 * meant to fire for one close only.
 */
package com.lanravo;

import android.widget.SlidingDrawer;

import com.lanravo.android.client.ui.HomeActivity;

public final class DrawerClosedListener implements SlidingDrawer.OnDrawerCloseListener {
    private HomeActivity activity;
    private HomeActivity.Section section;

    public DrawerClosedListener(HomeActivity activity, HomeActivity.Section section) {
        this.activity = activity;
        this.section = section;
    }

    @Override
    public final void onDrawerClosed() {
        // The listener unregisters itself first, so later closes of the drawer don't switch
        // sections again.
        HomeActivity.getTournamentsDrawer(this.activity).setOnDrawerCloseListener(null);
        HomeActivity.showFragment(this.activity, HomeActivity.getFragments(this.activity).get(this.section));
        // The section is recorded only after its fragment is shown, and the follow-up drawer
        // action is scheduled last.
        HomeActivity.setCurrentSection(this.activity, this.section);
        HomeActivity.scheduleDrawerAction(this.activity);
    }
}
