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
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent.addFlags(603979776);
        this.menu.activity.startActivity(intent);
        // Closes the drawer after starting the activity so the title and icon are reset.
        this.menu.closeDrawer();
    }
}
