package com.lanravo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * A Menu kept in memory, so a menu resource can be inflated (MenuInflater) and shown in the
 * SDK's own menu screen instead of the platform's options menu. Items are {@link MenuItemImpl}s
 * kept sorted by their order; sub-menus, shortcuts and intent options are not supported.
 */
public final class BasicMenu implements Menu {
    private final Context context;
    /**
     * Always sorted by order, because add() inserts each item in place, so getItem(index) returns
     * the items in display order.
     */
    private final List<MenuItemImpl> items = new ArrayList<MenuItemImpl>();

    public BasicMenu(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public final Resources getResources() {
        return context.getResources();
    }

    /**
     * Checks the item and unchecks the other exclusive-checkable items of its group, as a radio
     * group does.
     */
    final void setExclusiveItemChecked(MenuItemImpl checked) {
        for (MenuItemImpl item : items) {
            // Only items that are both exclusive and checkable in the checked item's group change;
            // other items of that group keep their state.
            if (item.getGroupId() == checked.getGroupId() && item.isExclusiveCheck() && item.isCheckable()) {
                item.setCheckedInternal(item == checked);
            }
        }
    }

    /**
     * Called by an item whose visibility changed. Nothing is cached here (size() counts every
     * item and hasVisibleItems() looks at the items each time), so there is nothing to update.
     */
    final void onItemVisibilityChanged() {
    }

    @Override
    public MenuItem add(CharSequence title) {
        return add(Menu.NONE, Menu.NONE, Menu.NONE, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return add(Menu.NONE, Menu.NONE, Menu.NONE, context.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return add(groupId, itemId, order, context.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        MenuItemImpl item = new MenuItemImpl(this, groupId, itemId, order, 0, title);
        // Inserted after every item of lower or equal order, so equal orders keep insertion order.
        int index = items.size();
        // The scan starts at the end. With orders 2, 2, 5 a new item of order 2 goes to index 2,
        // before the 5.
        while (index > 0 && items.get(index - 1).getOrder() > order) {
            index--;
        }
        items.add(index, item);
        return item;
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        throw new UnsupportedOperationException("BasicMenu has no sub-menus");
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        throw new UnsupportedOperationException("BasicMenu has no sub-menus");
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException("BasicMenu has no sub-menus");
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        throw new UnsupportedOperationException("BasicMenu has no sub-menus");
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
            Intent intent, int flags, MenuItem[] outSpecificItems) {
        // No options are added: the count is 0 and outSpecificItems is left as passed.
        return 0;
    }

    @Override
    public void removeItem(int id) {
        // The search runs from the end and stops at the first match, so only the last item with
        // this id is removed.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getItemId() == id) {
                items.remove(i);
                return;
            }
        }
    }

    @Override
    public void removeGroup(int groupId) {
        // Going backwards keeps the indices still to visit valid while items are removed.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getGroupId() == groupId) {
                items.remove(i);
            }
        }
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                // MenuItemImpl has no setter for its exclusive bit, so radio groups behave as
                // plain checkable items here.
                item.setCheckable(checkable);
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                item.setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean hasVisibleItems() {
        for (MenuItemImpl item : items) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        for (MenuItemImpl item : items) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        // null when no item has the id.
        return null;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int index) {
        // The index counts in display order; one out of range throws IndexOutOfBoundsException.
        return items.get(index);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        // Shortcuts are not supported, so no key is ever consumed.
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        // No item action is run by id; the caller sees false.
        return false;
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }
}
