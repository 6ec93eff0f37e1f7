/*
 * Lists string resources. Each id is turned into its text once, at construction, and shown by the
 * base ArrayAdapter. getItemId returns the resource id for a position, and every row gets the app
 * font.
 */
package com.lanravo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ResourceIdAdapter extends ArrayAdapter<String> {

    private List<Integer> ids;

    private Context context;

    /**
     * Labels are resolved only here, so later changes to the ids list do not change the text
     * shown.
     */
    private static List<String> toLabels(Context context, List<Integer> ids) {
        List<String> labels = new ArrayList<String>();
        for (Integer id : ids) {
            labels.add(context.getString(id));
        }
        return labels;
    }

    public ResourceIdAdapter(Context context, int layout, List<Integer> ids) {
        super(context, layout, toLabels(context, ids));
        this.ids = ids;
        this.context = context;
    }

    @Override
    public final long getItemId(int index) {
        // With ids [a, b], position 1 returns b as the item id, widened to long.
        return ids.get(index);
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        View parentView = super.getView(index, convertView, parent);
        AppUtils.applyFont(context, parentView);
        return parentView;
    }
}
