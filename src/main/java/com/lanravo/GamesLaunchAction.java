/*
 * Opens the home screen with the open-games intent action, then closes the drawer.
 */
package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.ui.HomeActivity;

final class GamesLaunchAction implements MenuManager.MenuAction {

    private MenuManager host;

    GamesLaunchAction(MenuManager host) {
        this.host = host;
    }

    @Override
    public void onSelected() {
        Intent intent = new Intent(host.activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The action string is the only difference from HomeLaunchAction, which starts the same
        // screen with the same flags.
        intent.setAction("com.lanravo.android.client.ui.HomeActivity.ACTION_OPEN_GAMES");

        host.activity.startActivity(intent);
        host.closeDrawer();
    }
}
