/*
 * Brings the home screen forward, finishes the activities above it in the task and sets no intent
 * action. It then closes the drawer through the host.
 */
package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.ui.HomeActivity;

final class HomeLaunchAction implements MenuManager.MenuAction {

    private MenuManager host;

    HomeLaunchAction(MenuManager host) {
        this.host = host;
    }

    @Override
    public void onSelected() {
        Intent intent = new Intent(host.activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        host.activity.startActivity(intent);
        host.closeDrawer();
    }
}
