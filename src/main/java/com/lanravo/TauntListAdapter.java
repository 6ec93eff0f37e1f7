/*
 * Supplies rows for a list of taunt shop items, reusing inflated rows through a ViewHolder kept on
 * each row's tag. Each bind sets the item's text and switches the row between two looks based on
 * the selected flag. Selected items show a message icon with no price and the z layer hidden. All
 * others show a lock icon, the points price and the z layer.
 */
package com.lanravo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.android.client.ui.BaseActivity;

import java.util.List;

public final class TauntListAdapter extends BaseAdapter
{
    private BaseActivity            activity;
    private LayoutInflater          inflater;
    private int                     layoutId;
    private List<ShopItem>          taunts;

    @Override
    public final Object getItem(int position)
    {
        return getTaunt(position);
    }

    /**
     * Cached child views of one row, filled on inflation and read back from the tag on reuse.
     */
    static final class ViewHolder
    {
        ImageView icon;
        TextView text;
        TextView price;
        View zLayer;
    }

    public TauntListAdapter(BaseActivity activity,
                            int layoutId,
                            List<ShopItem> taunts)
    {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.layoutId = layoutId;
        this.taunts = taunts;
    }
    
    @Override
    public final int getCount()
    {
        return taunts.size();
    }

    public final ShopItem getTaunt(int position)
    {
        return taunts.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are list positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(this.layoutId, null);
            // Fonts are applied once per inflated row.
            AppUtils.applyFont(this.activity, convertView);

            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoListItemTauntIcon"));
            holder.text = (TextView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoListItemTauntText"));
            holder.price = (TextView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoListItemTauntPrice"));
            holder.zLayer = convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoListItemTauntZ"));

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        ShopItem taunt = getTaunt(position);

        // Both branches set the icon, so a recycled row never keeps the previous item's image.
        if(taunt.selected)
        {
            holder.icon.setImageResource(ResourceIds.getDrawableId(this.activity, "lanravo_i4_icon_message"));
        }
        else
        {
            holder.icon.setImageResource(ResourceIds.getDrawableId(this.activity, "lanravo_i4_icon_lock"));
        }
         
        holder.text.setText(taunt.text);

        if(taunt.selected)
        {
            // Clearing the price and hiding the layer undo what an earlier unselected bind set on
            // this recycled row.
            holder.price.setText(null);
            holder.zLayer.setVisibility(View.GONE);
        }
        else
        {
            // Appending an empty string turns the price into its text form; for example, 250
            // becomes "250".
            holder.price.setText(taunt.pointsPrice + "");
            holder.zLayer.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
