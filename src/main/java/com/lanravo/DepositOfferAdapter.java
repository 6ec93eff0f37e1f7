/*
 * Supplies rows for a list of deposit offers, inflating the given layout only for new rows and
 * caching their five child views in a ViewHolder kept on each row's tag. Each bind writes the
 * offer's amount, formatted cost and badge text. It then picks a badge drawable from badgeLevel
 * and a cash-stack drawable from valueLevel, resolving both by resource name at run time. When
 * enabled is false, both images get a low-saturation colour filter; otherwise any filter left from
 * a previous bind is cleared.
 */
package com.lanravo;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.android.client.ui.LanravoBaseActivity;

import java.util.List;

public final class DepositOfferAdapter extends BaseAdapter
{
    /**
     * When false, getView greys out the badge and cash-stack images of every row; it starts true.
     */
    private boolean enabled = true;

    private LanravoBaseActivity      activity;
    private LayoutInflater          inflater;
    private int layoutId;
    private List<DepositOffer> offers;
    
    @Override
    public final Object getItem(int position)
    {
        return getOffer(position);
    }

    /**
     * Child views of one row, filled once on inflation and read back from the tag when the row is
     * recycled.
     */
    static final class ViewHolder
    {
        TextView depositText;
        TextView costText;
        TextView valueText;
        ImageView valueBadge;
        ImageView cashStack;
    }

    /**
     * Badge looks, each tied to a drawable name that ResourceIds resolves when a row is bound.
     */
    enum BadgeStyle
    {
        BADGE_BLUE("lanravo_i5_gfx_deposit_offer_badge_blue"),
        BADGE_GOLD("lanravo_i5_gfx_deposit_offer_badge_gold");

        final String resourceName;

        BadgeStyle(String resourceName)
        {
            this.resourceName = resourceName;
        }
    }

    /**
     * Six cash-stack drawables, chosen in getView from the offer's valueLevel.
     */
    enum StackStyle
    {
        STACK_1("lanravo_i5_ic_z_offer_1"),
        STACK_2("lanravo_i5_ic_z_offer_2"),
        STACK_3("lanravo_i5_ic_z_offer_3"),
        STACK_4("lanravo_i5_ic_z_offer_4"),
        STACK_5("lanravo_i5_ic_z_offer_5"),
        STACK_6("lanravo_i5_ic_z_offer_6");

        final String resourceName;

        StackStyle(String resourceName)
        {
            this.resourceName = resourceName;
        }
    }

    public DepositOfferAdapter(LanravoBaseActivity activity,
                               int layoutId,
                               List<DepositOffer> offers)
    {
        this.activity = activity;
        this.layoutId = layoutId;
        this.offers = offers;
        // The inflater is taken from the activity, so the activity must be non-null when the
        // adapter is built.
        this.inflater = this.activity.getLayoutInflater();
    }
    
    @Override
    public final int getCount()
    {
        return offers.size();
    }

    public final DepositOffer getOffer(int position)
    {
        return offers.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Uses the offer's own id rather than its position, so an offer keeps its id if the list
        // is reordered.
        return getOffer(position).offerId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = this.inflater.inflate(this.layoutId, null);
            // Fonts are applied once per inflated row; recycled rows keep them.
            this.activity.applyFont(convertView);

            holder = new ViewHolder();
            holder.depositText = (TextView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoDepositAmount"));
            holder.costText = (TextView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoCost"));
            holder.valueText = (TextView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoValueText"));
            holder.valueBadge = (ImageView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoValueBadge"));
            holder.cashStack = (ImageView)convertView.findViewById(ResourceIds.getViewId(this.activity, "lanravoCashStack"));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        DepositOffer offer = getOffer(position);

        holder.depositText.setText(Integer.toString(offer.amount));
        holder.costText.setText(FormatUtils.formatCurrency(offer.cost, false));
        // A null badge text becomes an empty string, so a recycled row does not keep the previous
        // offer's text.
        holder.valueText.setText((offer.badgeText != null ? offer.badgeText : ""));

        // Level 1 or lower gets the blue badge and 2 or higher gets gold; for example, badgeLevel
        // 3 gives BADGE_GOLD.
        BadgeStyle badgeStyle = (offer.badgeLevel <= 1 ? BadgeStyle.BADGE_BLUE : BadgeStyle.BADGE_GOLD);

        holder.valueBadge.setImageResource(ResourceIds.getDrawableId(this.activity,
                                                                        badgeStyle.resourceName));

        // Level 0 or below hides the badge with INVISIBLE, so it still takes up its space in the
        // layout.
        holder.valueBadge.setVisibility((offer.badgeLevel <= 0 ? View.INVISIBLE : View.VISIBLE));

        StackStyle stackStyle;

        // Levels 2 to 6 map to the matching stack. Anything else, including 0, negatives and 7 or
        // more, falls back to STACK_1; for example, valueLevel 9 gives STACK_1.
        if(offer.valueLevel > 1)
        {
            if(offer.valueLevel == 2)
            {
                stackStyle = StackStyle.STACK_2;
            }
            else if(offer.valueLevel == 3)
            {
                stackStyle = StackStyle.STACK_3;
            }
            else if(offer.valueLevel == 4)
            {
                stackStyle = StackStyle.STACK_4;
            }
            else if(offer.valueLevel == 5)
            {
                stackStyle = StackStyle.STACK_5;
            }
            else if(offer.valueLevel == 6)
            {
                stackStyle = StackStyle.STACK_6;
            }
            else
            {
                stackStyle = StackStyle.STACK_1;
            }
        }
        else
        {
            stackStyle = StackStyle.STACK_1;
        }

        holder.cashStack.setImageResource(ResourceIds.getDrawableId(this.activity,
                                                                       stackStyle.resourceName));

        ColorMatrixColorFilter filter = null;
        
        if (!enabled)
        {
            ColorMatrix matrix = new ColorMatrix();
            // A saturation of 0.1 keeps a tenth of the colour, which leaves the images nearly
            // grey.
            matrix.setSaturation(0.1f);

            filter = new ColorMatrixColorFilter(matrix);
        }

        // Passing null in the enabled case removes a filter left on this recycled row by an
        // earlier disabled bind.
        holder.valueBadge.setColorFilter(filter);
        holder.cashStack.setColorFilter(filter);

        return convertView;
    }
}
