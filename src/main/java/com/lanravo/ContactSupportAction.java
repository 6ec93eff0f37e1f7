package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.ui.ContactCustomerServiceActivity;

final class ContactSupportAction implements MenuManager.MenuAction {
    private MenuManager menu;

    ContactSupportAction(MenuManager menu) {
        this.menu = menu;
    }

    @Override
    public final void onSelected() {
        Intent intent = new Intent(this.menu.activity, ContactCustomerServiceActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent.addFlags(603979776);
        this.menu.activity.startActivity(intent);
        // The drawer is closed after launching, as with the other actions.
        this.menu.closeDrawer();
    }
}
