/*
 * Drawer entry action: starts the customer service screen from the menu's activity, then closes
 * the drawer.
 */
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
        // Reuses an existing customer service screen on the back stack and clears the screens
        // above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.menu.activity.startActivity(intent);
        this.menu.closeDrawer();
    }
}
