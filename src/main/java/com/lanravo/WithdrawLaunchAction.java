package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.ui.WithdrawActivity;

/**
 * Opens the withdraw screen from the drawer menu, then closes the drawer through the host
 * MenuManager.
 */
final class WithdrawLaunchAction implements MenuManager.MenuAction {

    private MenuManager host;

    WithdrawLaunchAction(MenuManager host) {
        this.host = host;
    }

    @Override
    public void onSelected() {
        Intent intent = new Intent(host.activity, WithdrawActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing withdraw screen and finishes the activities
        // above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        host.activity.startActivity(intent);
        host.closeDrawer();
    }
}
