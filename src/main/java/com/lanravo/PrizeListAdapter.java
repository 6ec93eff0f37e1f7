/*
 * Lists a tournament's prizes, one row per place, and no row is clickable. A row is inflated from
 * the prize item layout and fonted, and its place view and prize text are cached in a holder tag
 * for reuse. Binding numbers the place from the position and shows the prize as currency, as z
 * points, or as blank.
 */
package com.lanravo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravo.android.client.ui.views.PlaceView;

import java.util.List;

public final class PrizeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<TournamentPrize> prizes;
    private int layoutId;

    public PrizeListAdapter(Context context, Tournament tournament) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = ResourceIds.getLayoutId(context, "lanravo_i5_list_item_prize");
        // The tournament's prize list is held by reference, so its order sets the place shown for
        // each row.
        this.prizes = tournament.prizes;
        FontManager.getTypeface(this.context.getApplicationContext(), FontManager.FontName.HELVETICA_ROMAN);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PrizeViewHolder viewHolder;

        // load view if needed
        if (view == null) {
            view = inflater.inflate(this.layoutId, null);

            // apply font
            AppUtils.applyFont(context, view);

            // init view holder
            viewHolder = new PrizeViewHolder();
            viewHolder.placeView = (PlaceView) view.findViewById(ResourceIds.getViewId(this.context.getApplicationContext(), "lanravoListItemPrizePlace"));
            viewHolder.prizeText = (TextView) view.findViewById(ResourceIds.getViewId(this.context.getApplicationContext(), "lanravoListItemPrize"));

            // store view holder
            view.setTag(viewHolder);
        } else {
            // A recycled row reuses the holder that was attached when it was first inflated.
            viewHolder = (PrizeViewHolder) view.getTag();
        }

        // data
        TournamentPrize prize = getPrize(position);

        // bind data to view
        viewHolder.placeView.setMaxIconPlace(3);
        // Places start at 1, so the prize at position 0 shows as place 1.
        viewHolder.placeView.setPlace(position + 1);

        // Cash prizes take priority over points; with neither present, the text is cleared.
        if (prize.prize > 0) {
            viewHolder.prizeText.setText(FormatUtils.formatCurrency(prize.prize));
        } else if (prize.prizePoints > 0) {
            // Points get a z prefix, so 250 points show as z250.
            viewHolder.prizeText.setText("z" + String.valueOf(prize.prizePoints));
        } else {
            // The text is cleared explicitly because a recycled row can still hold the previous
            // prize's text.
            viewHolder.prizeText.setText("");
        }

        return view;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row reports itself disabled, so a ListView does not treat taps on prize rows as
        // item clicks.
        return false;
    }

    private TournamentPrize getPrize(int index) {
        return this.prizes.get(index);
    }

    @Override
    public final int getCount() {
        return this.prizes.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.getPrize(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * View Holder
     */
    static final class PrizeViewHolder {
        PlaceView placeView;
        TextView prizeText;
    }

}
