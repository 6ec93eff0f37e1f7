/*
 * Minimal MenuItem owned by a BasicMenu: it stores title, condensed title, icon, shortcuts, intent
 * and ids, and packs the checkable, checked, exclusive, hidden and enabled states into one int of
 * bit flags. Setters return the item for chaining. Resource titles and icons are resolved through
 * the owner, and exclusive checks and visibility changes are handed back to it. Submenus, action
 * views and action providers are not supported: their getters give null or false and their setters
 * store nothing.
 */
package com.lanravo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewDebug;

public final class MenuItemImpl implements MenuItem {
    private CharSequence condensedTitle;
    private Intent intent;
    private ContextMenu.ContextMenuInfo menuInfo;
    private CharSequence title;
    private Drawable icon;
    private char numericShortcut;
    private char alphabeticShortcut;
    private int iconResId = 0;
    /**
     * Owner used for title strings and icon resources, and for the exclusive-check and visibility
     * callbacks.
     */
    private BasicMenu menu;
    private final int itemId;
    private final int groupId;
    private final int order;
    /**
     * Extra int fixed at construction and only exposed through getExtra; nothing here interprets
     * it.
     */
    private final int extra;
    // Bits: 1 checkable, 2 checked, 4 exclusive check, 8 hidden, 16 enabled
    private int flags = 16;

    /**
     * Flags start at 16 (enabled only), so a new item is visible, enabled, unchecked and not
     * checkable, with no icon set.
     */
    MenuItemImpl(BasicMenu menu, int groupId, int itemId, int order, int extra, CharSequence title) {
        this.menu = menu;
        this.itemId = itemId;
        this.groupId = groupId;
        this.order = order;
        this.extra = extra;
        this.title = title;
    }

    @Override
    public final boolean isEnabled() {
        return (flags & 16) != 0;
    }

    @Override
    public final MenuItem setEnabled(boolean enabled) {
        if (enabled) {
            flags |= 16;
        } else {
            // -17 has every bit set except 16, so only the enabled bit is cleared.
            flags = flags & (-17);
        }
        return this;
    }

    @Override
    public final int getGroupId() {
        return this.groupId;
    }

    @Override
    @ViewDebug.CapturedViewProperty
    public final int getItemId() {
        return this.itemId;
    }

    @Override
    public final int getOrder() {
        return this.order;
    }

    public final int getExtra() {
        return this.extra;
    }

    @Override
    public final Intent getIntent() {
        return this.intent;
    }

    @Override
    public final MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public final char getAlphabeticShortcut() {
        return this.alphabeticShortcut;
    }

    @Override
    public final MenuItem setAlphabeticShortcut(char shortcutChar) {
        // Stores the lower-case form, so passing 'A' makes getAlphabeticShortcut return 'a'.
        if (this.alphabeticShortcut != shortcutChar) {
            this.alphabeticShortcut = Character.toLowerCase(shortcutChar);
        }
        return this;
    }

    @Override
    public final char getNumericShortcut() {
        return this.numericShortcut;
    }

    @Override
    public final MenuItem setNumericShortcut(char shortcutChar) {
        if (this.numericShortcut != shortcutChar) {
            this.numericShortcut = shortcutChar;
        }
        return this;
    }

    @Override
    public final MenuItem setShortcut(char numericChar, char alphaChar) {
        this.numericShortcut = numericChar;
        // Only the letter is lower-cased, as in setAlphabeticShortcut; the numeric key is stored
        // as given.
        this.alphabeticShortcut = Character.toLowerCase(alphaChar);
        return this;
    }

    @Override
    @ViewDebug.CapturedViewProperty
    public final CharSequence getTitle() {
        return this.title;
    }

    @Override
    public final MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public final MenuItem setTitle(int title) {
        // Resolves the string through the owner menu's context, so this overload needs the owner.
        return setTitle(this.menu.getContext().getString(title));
    }

    @Override
    public final CharSequence getTitleCondensed() {
        // Falls back to the full title when no condensed title is set or it was set to null.
        return this.condensedTitle != null ? this.condensedTitle : this.title;
    }

    @Override
    public final MenuItem setTitleCondensed(CharSequence condensedTitle) {
        this.condensedTitle = condensedTitle;
        if (condensedTitle == null) {
            condensedTitle = this.title;
        }
        return this;
    }

    @Override
    public final Drawable getIcon() {
        // A Drawable set directly wins; otherwise a non-zero resource id is loaded from the
        // owner's resources on every call; with neither set, it returns null.
        return this.icon != null ? this.icon : this.iconResId != 0 ? this.menu.getResources().getDrawable(this.iconResId) : null;
    }

    @Override
    public final MenuItem setIcon(Drawable icon) {
        // The two icon setters clear each other's source, so getIcon only sees the latest one.
        this.iconResId = 0;
        this.icon = icon;
        return this;
    }

    @Override
    public final MenuItem setIcon(int iconResId) {
        this.icon = null;
        this.iconResId = iconResId;
        return this;
    }

    @Override
    public final boolean isCheckable() {
        return (this.flags & 1) == 1;
    }

    @Override
    public final MenuItem setCheckable(boolean checkable) {
        // -2 keeps every bit except 1, then ORs in the new checkable bit; flags 16 with true gives
        // 17.
        this.flags = (checkable ? 1 : 0) | (this.flags & -2);
        return this;
    }

    public final void setExclusiveCheck(boolean exclusive) {
        // Same pattern with -5, so only the exclusive bit 4 changes.
        this.flags = (exclusive ? 4 : 0) | (this.flags & -5);
    }

    public final boolean isExclusiveCheck() {
        return (this.flags & 4) != 0;
    }

    @Override
    public final boolean isChecked() {
        return (this.flags & 2) == 2;
    }

    @Override
    public final MenuItem setChecked(boolean checked) {
        // For an exclusive item the argument is not read; the owner's setExclusiveItemChecked is
        // called with this item instead, so setChecked(false) also goes to the owner.
        if ((this.flags & 4) != 0) {
            this.menu.setExclusiveItemChecked(this);
        } else {
            setCheckedInternal(checked);
        }
        return this;
    }

    /**
     * Writes only the checked bit (-3 clears bit 2) and skips the exclusive handling; setChecked
     * uses it for non-exclusive items.
     */
    final void setCheckedInternal(boolean z) {
        this.flags = (z ? 2 : 0) | (this.flags & -3);
    }

    @Override
    public final boolean isVisible() {
        // Bit 8 means hidden, so visibility is the inverse of that bit.
        return (this.flags & 8) == 0;
    }

    /**
     * Returns true only when the hidden bit actually changed; hiding an already hidden item
     * returns false.
     */
    final boolean setVisibleInternal(boolean shown) {
        boolean z = false;
        int oldFlags = this.flags;
        this.flags = (shown ? 0 : 8) | (this.flags & -9);
        if (oldFlags != this.flags) {
            z = true;
        }
        return z;
    }

    @Override
    public final MenuItem setVisible(boolean shown) {
        if (setVisibleInternal(shown)) {
            // The owner is told only on a real change, so repeating the same value causes no
            // callback.
            this.menu.onItemVisibilityChanged();
        }
        return this;
    }

    @Override
    public final MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener menuItemClickListener) {
        return this;
    }

    @Override
    public final String toString() {
        return this.title.toString();
    }

    @Override
    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        return this.menuInfo;
    }

    @Override
    public final SubMenu getSubMenu() {
        return null;
    }

    @Override
    public final boolean hasSubMenu() {
        return false;
    }

    @Override
    public final View getActionView() {
        return null;
    }

    @Override
    public final MenuItem setActionView(View actionView) {
        return null;
    }

    @Override
    public final MenuItem setActionView(int resId) {
        return null;
    }

    @Override
    public final void setShowAsAction(int actionEnum) {
    }

    @Override
    public final boolean collapseActionView() {
        return false;
    }

    @Override
    public final boolean expandActionView() {
        return false;
    }

    @Override
    public final ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public final boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public final MenuItem setActionProvider(ActionProvider actionProvider) {
        return null;
    }

    @Override
    public final MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener onActionExpandListener) {
        return null;
    }

    @Override
    public final MenuItem setShowAsActionFlags(int actionEnum) {
        return null;
    }
}
