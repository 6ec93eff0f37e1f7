/*
 * Keeps the action bar in step with the navigation drawer. While the drawer is open, the bar shows
 * the app title and the highlighted drawer icon. On close it restores the host's current title and
 * the default icon.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.support.v4.widget.DrawerLayout;

/**
 * Listens for drawer state changes (ie. open, close, slide)
 */
final class DrawerStateListener implements DrawerLayout.DrawerListener {

    private MenuManager host;

    DrawerStateListener(MenuManager host) {
        this.host = host;
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        host.getActionBarHelper();
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        host.getActionBarHelper().setTitle(host.appTitle);
        host.getActionBarHelper().highlightDrawerIcon();
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        // getTitle, not appTitle, is used here so that the title of the screen under the drawer
        // comes back.
        host.getActionBarHelper().setTitle(host.getTitle());
        host.getActionBarHelper().resetDrawerIcon();
    }
}
