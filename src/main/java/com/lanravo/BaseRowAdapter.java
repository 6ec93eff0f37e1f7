/*
 * A list adapter whose rows come from RowBuilder objects, one per position. The count and items
 * are read straight from the builder list, and each row id is its position. getView asks the
 * builder at that position to inflate a row, passing null as the view, so recycled views are never
 * handed back to the builder.
 */
package com.lanravo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseRowAdapter extends BaseAdapter {

    private static final String TAG = BaseRowAdapter.class.getSimpleName();

    // view settings
    private LayoutInflater inflater;
    // data
    private List<RowBuilder> viewBuilders = new ArrayList<RowBuilder>();

    @Override
    public int getCount() {
        return viewBuilders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.viewBuilders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        RowBuilder viewBuilder = this.viewBuilders.get(i);
        return viewBuilder.inflateView(this.inflater, null);
    }

    /**
     * Base class for row builder objects
     */
    public static abstract class RowBuilder<T> {
        public abstract View createSectionView(long sectionNumber);

        public abstract View createView(long rowNumber);

        /**
         * getView calls this with the adapter's inflater and a null view, so an implementation
         * must build a new view on every call.
         */
        public abstract View inflateView(LayoutInflater layoutInflater, View view);

        public abstract void setItems(List<T> list);
    }

}
