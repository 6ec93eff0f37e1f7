/*
 * Drawer entry action that opens the account screen, reusing an existing copy on the back stack
 * and clearing the screens above it, then closes the drawer.
 */
package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.ui.MyAccountActivity;

final class OpenAccountAction implements MenuManager.MenuAction {
    private MenuManager menu;

    OpenAccountAction(MenuManager menu) {
        this.menu = menu;
    }

    @Override
    public final void onSelected() {
        Intent intent = new Intent(this.menu.activity, MyAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.menu.activity.startActivity(intent);
        this.menu.closeDrawer();
    }
}
