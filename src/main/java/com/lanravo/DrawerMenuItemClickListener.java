/*
 * Routes a tap on a drawer row to the action of the entry at that position in the menu's shared
 * adapter.
 */
package com.lanravo;

import android.view.View;
import android.widget.AdapterView;

final class DrawerMenuItemClickListener implements AdapterView.OnItemClickListener {
    private MenuManager menu;

    DrawerMenuItemClickListener(MenuManager menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MenuManager.MenuEntry entry = menu.adapter.getEntry(position);
        // A row whose entry has a null action does nothing when tapped.
        if (entry.action != null) {
            entry.action.onSelected();
        }
    }
}
