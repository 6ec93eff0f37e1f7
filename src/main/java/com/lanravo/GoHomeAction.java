/*
 * Drawer entry action that starts the activity built by HomeActivity.createExitIntent, then closes
 * the drawer.
 */
package com.lanravo;

import com.lanravo.android.client.ui.HomeActivity;

final class GoHomeAction implements MenuManager.MenuAction {
    private MenuManager menu;

    GoHomeAction(MenuManager menu) {
        this.menu = menu;
    }

    @Override
    public final void onSelected() {
        this.menu.activity.startActivity(HomeActivity.createExitIntent(this.menu.activity));
        this.menu.closeDrawer();
    }
}
