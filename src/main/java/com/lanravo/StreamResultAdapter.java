/*
 * Shows tournament results as expandable rows and remembers which tournaments are expanded, by id,
 * so the state survives scrolling and reloads. StreamExpandListener fills expandedIds as rows
 * change state. getView and getItemViewType read it to build expanded rows fresh and keep them out
 * of view recycling, and rebuild prunes ids no longer listed.
 */
package com.lanravo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.core.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class StreamResultAdapter
        extends BaseAdapter {

    private BaseActivity activity;

    private User user;

    private LayoutInflater inflater;

    private List<TournamentResult> results;

    /**
     * Keyed by tournament id, not position, so a row's expansion follows its tournament when rows
     * move.
     */
    protected HashSet<Long> expandedIds = new HashSet<Long>();

    @Override
    public final Object getItem(int position) {
        return getResult(position);
    }

    public StreamResultAdapter(BaseActivity baseActivity, List<TournamentResult> resultList, User currentUser) {
        user = currentUser;
        activity = baseActivity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        results = resultList == null ? new ArrayList<TournamentResult>() : resultList;
    }

    @Override
    public final int getCount() {
        return results.size();
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // IGNORE_ITEM_VIEW_TYPE keeps the ListView from recycling expanded rows; collapsed rows
        // share type 0.
        return expandedIds.contains(results.get(position).tournamentId) ? IGNORE_ITEM_VIEW_TYPE : 0;
    }

    private TournamentResult getResult(int position) {
        return results.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TournamentResult player = getResult(position);
        View retval;
        ActiveMatchHolder holder;
        boolean isExpanded = expandedIds.contains(results.get(position).tournamentId);
        // Expanded rows are always inflated anew, even when a convertView is offered, so a
        // recycled collapsed row is never reused for them.
        if (convertView == null || isExpanded) {
            retval = inflater.inflate(ResourceIds.getLayoutId(activity, "lanravo_i5_list_item_stream_result"), null);
            AppUtils.applyFont(activity, retval);
            holder = new ActiveMatchHolder(activity, retval);
            // Each new holder reports state changes back into expandedIds.
            holder.setListener(new StreamExpandListener(this));
            retval.setTag(holder);
        } else {
            retval = convertView;
            holder = (ActiveMatchHolder) convertView.getTag();
        }
        holder.onBind(activity, player, user);
        // After binding, an expanded row applies its expanded state again through expand(false).
        if (isExpanded) {
            holder.expand(false);
        }
        return retval;
    }

    /**
     * Called after the list was reloaded: forgets the expanded state of tournaments that are no
     * longer in it.
     */
    public final void rebuild() {
        HashSet<Long> present = new HashSet<Long>();
        for (TournamentResult result : results) {
            present.add(result.tournamentId);
        }
        // Example: expanded {5, 9} with results for tournaments 5 and 7 leaves {5}.
        expandedIds.retainAll(present);
    }

    /**
     * Removes all expanded states.
     */
    public final void clearExpanded() {
        // Nothing is redrawn here; rows change only after the next notifyDataSetChanged.
        expandedIds.clear();
    }
}
