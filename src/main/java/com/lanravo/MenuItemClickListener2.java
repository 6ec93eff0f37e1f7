package com.lanravo;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener2 implements AdapterView.OnItemClickListener {
    private MenuManager menu;

    MenuItemClickListener2(MenuManager menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is assumed to index the adapter's current list. Entries with a null action
        // are ignored.
        MenuManager.MenuEntry entry = menu.adapter.getEntry(position);
        if (entry.action != null) {
            entry.action.onSelected();
        }
    }
}
