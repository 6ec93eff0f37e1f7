package com.lanravo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanravo.android.client.ui.HomeActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class StreamListAdapter extends BaseAdapter {

    // UI
    private LayoutInflater inflater;
    private HomeActivity homeActivity;
    // DATA
    private List<TournamentResult> items;
    //store which list items are expanded
    protected HashSet<Long> expandedIds = new HashSet<>();

    public StreamListAdapter(HomeActivity homeActivity, List<TournamentResult> items) {
        this.homeActivity = homeActivity;
        inflater = (LayoutInflater) this.homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list is replaced by an empty one so that getCount returns 0.
        this.items = (items != null) ? items : new ArrayList<TournamentResult>();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getStreamItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        // One view type for collapsed rows; expanded rows are kept out of recycling entirely.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        //only expanded items get their own view to prevent recycling and view effects
        if (expandedIds.contains(items.get(position).tournamentId)) {
            // IGNORE_ITEM_VIEW_TYPE stops the list from recycling expanded rows into other
            // positions.
            return IGNORE_ITEM_VIEW_TYPE;
        } else {
            return 0;
        }
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AwaitingMatchHolder viewHolder;

        TournamentResult tournament = getStreamItem(position);
        // Expansion is tracked by tournament id, so it follows the tournament rather than the row
        // position.
        boolean isCurrentItemExpanded = expandedIds.contains(items.get(position).tournamentId);

        // load view if needed
        if (view == null || isCurrentItemExpanded) {
            // Expanded rows always get a fresh view so another row's state can't leak into them.
            view = inflater.inflate(ResourceIds.getLayoutId(homeActivity, "lanravo_i5_list_item_stream_pending"), null);

            // apply font to view
            AppUtils.applyFont(homeActivity, view);

            // initialize view holder
            viewHolder = new AwaitingMatchHolder(homeActivity, view);
            //add the listener which monitors the state changes in the collapsing tournaments and adds or removes them from the expanded tournament list
            viewHolder.setListener(new StreamToggleListener(this));
            //store the view holder in the view
            view.setTag(viewHolder);

        } else {
            //reuse the holder of the recycled view
            viewHolder = ((AwaitingMatchHolder) view.getTag());
        }

        // Binding always happens before the expanded state is applied, because binding may reset
        // it.
        viewHolder.onBind(homeActivity, tournament, homeActivity.getCurrentUser());

        if (isCurrentItemExpanded) {
            // Rows marked expanded are reopened after binding.
            viewHolder.expand(false);
        }

        return view;
    }

    private TournamentResult getStreamItem(int index) {
        return this.items.get(index);
    }

    /**
     * Called after the list was reloaded: forgets the expanded state of tournaments that are no
     * longer in it.
     */
    public final void rebuild() {
        HashSet<Long> present = new HashSet<Long>();
        for (TournamentResult result : items) {
            present.add(result.tournamentId);
        }
        expandedIds.retainAll(present);
    }

    /**
     * Clearing returns every row to collapsed the next time it is bound.
     */
    public final void clearExpanded() {
        expandedIds.clear();
    }

}
