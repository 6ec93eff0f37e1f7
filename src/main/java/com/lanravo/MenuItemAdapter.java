/*
 * Adapts an Android Menu to a list. Each row is a single TextView inflated from the given layout
 * and set in the Helvetica roman typeface, with the item's title and its icon drawn on the left.
 * The count is the menu size, and row ids are the MenuItem ids, not the positions.
 */
package com.lanravo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Builds the menu rows (menu items)
 */
public final class MenuItemAdapter extends BaseAdapter {

    private Typeface typeface;
    private LayoutInflater inflater;
    private GameSession client;
    private int layoutId;
    private Menu menu;

    public MenuItemAdapter(GameSession client, int layoutId, Menu menu) {
        this.client = client;
        inflater = (LayoutInflater) this.client.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        typeface = FontManager.getTypeface(client.getContext(), FontManager.FontName.HELVETICA_ROMAN);
        this.menu = menu;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // load view if needed
        if (view == null) {
            view = inflater.inflate(layoutId, null);
        }

        // The layout's root view must be a TextView, or this cast throws ClassCastException.
        TextView textView = (TextView) view;
        textView.setTypeface(typeface);

        MenuItem item = getMenuItem(position);
        if (item != null) {
            textView.setText(item.getTitle());
            textView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        } else {
            textView = null;
        }

        return textView;
    }

    @Override
    public final int getCount() {
        return menu.size();
    }

    @Override
    public final Object getItem(int position) {
        return getMenuItem(position);
    }

    private MenuItem getMenuItem(int index) {
        // A position at or beyond the menu size gives null instead of throwing.
        if (index < menu.size()) {
            return menu.getItem(index);
        }

        return null;
    }

    @Override
    public final long getItemId(int position) {
        // A position out of range gets id 0. For example, position 5 in a menu of 5 items gives 0.
        return (position < menu.size()) ? getMenuItem(position).getItemId() : 0;
    }
}
