/*
 * Opens the deposit screen from the drawer menu, then closes the drawer through the host
 * MenuManager.
 */
package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.ui.DepositActivity;

final class DepositLaunchAction implements MenuManager.MenuAction {

    private MenuManager host;

    DepositLaunchAction(MenuManager host) {
        this.host = host;
    }

    @Override
    public void onSelected() {
        Intent intent = new Intent(host.activity, DepositActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing deposit screen forward and finishes the
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        host.activity.startActivity(intent);
        host.closeDrawer();
    }
}
