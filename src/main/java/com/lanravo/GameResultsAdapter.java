/*
 * Builds the game-stream block that lists tournament results. inflateView creates the block,
 * inflates at most display_amount item rows, binds an ActiveMatchHolder to each, and keeps the
 * rows in itemViews in the same order as results. createView and createSectionView later find a
 * row by tournament id among those first rows and reload its holder. ResultsStateListener and
 * ExpandResultsClickListener read results, itemViews and activity directly. For that reason
 * inflateView has to run after setItems and before any lookup, so that itemViews exists and
 * matches results position for position.
 */
package com.lanravo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.core.User;

import java.util.ArrayList;
import java.util.List;

public class GameResultsAdapter extends BaseRowAdapter.RowBuilder<TournamentResult> {
    private User user;
    BaseActivity activity;
    /**
     * Starts empty, so the count and visibility logic work even before setItems is called.
     */
    List<TournamentResult> results = new ArrayList();
    /**
     * Null until inflateView runs. Entry i is the row for results.get(i).
     */
    List<View> itemViews;
    private static final String LOG_TAG = GameResultsAdapter.class
            .getSimpleName();

    public GameResultsAdapter(BaseActivity activity) {
        this.activity = activity;
        this.user = activity.getCurrentUser();
    }

    @Override
	public final void setItems(List<TournamentResult> items) {
        // Keeps the list as given. No rows are rebuilt here.
        this.results = items;
    }

    public final View createView(long id) {
        // Only the first display_amount results have rows, so the search stops there. A match
        // beyond them, or no match at all, returns null. For example, with a display amount of 3
        // and five results, only indexes 0 to 2 are checked.
        int maxResults = Math.min(ClientProperties.getInt("game_stream.results.display_amount"), this.results.size());

        for(int i = 0; i < maxResults; ++i) {
            if(this.results.get(i).tournamentId == id) {
                View itemView = (View)this.itemViews.get(i);
                ActiveMatchHolder holder = (ActiveMatchHolder)itemView.getTag();
                holder.loadTournament();
                return itemView;
            }
        }

        return null;
    }

    /**
     * Same lookup as createView, written as a loop that advances i until the id matches or the
     * visible rows run out.
     */
    public final View createSectionView(long id) {
        int maxResults = Math.min(ClientProperties.getInt("game_stream.results.display_amount"), this.results.size());
        int i = 0;

        while(true) {
            View itemView;
            if(i < maxResults) {
                if(((TournamentResult)this.results.get(i)).tournamentId != id) {
                    ++i;
                    continue;
                }

                itemView = (View)this.itemViews.get(i);
                ActiveMatchHolder holder = (ActiveMatchHolder)itemView.getTag();
                holder.loadTournament();
            } else {
                itemView = null;
            }

            return itemView;
        }
    }


    public final View inflateView(LayoutInflater layoutInflater, View convertView) {
        // Every call inflates a new root and ignores convertView, so each call also replaces
        // itemViews with fresh rows.
        View rootView = layoutInflater.inflate(ResourceIds.getLayoutId(this.activity, "lanravo_i5_stream_results"), null);
        AppUtils.applyFont(this.activity, rootView);
        GameResultsAdapter.ResultsViewHolder resultView = new GameResultsAdapter.ResultsViewHolder();
        resultView.container = (LinearLayout) rootView.findViewById(ResourceIds.getViewId(this.activity, "lanravoStreamContainer"));
        resultView.countText = (TextView) rootView.findViewById(ResourceIds.getViewId(this.activity, "lanravoCount"));
        resultView.resultList = (LinearLayout) rootView.findViewById(ResourceIds.getViewId(this.activity, "lanravoLinearLayout"));
        resultView.expandButton = rootView.findViewById(ResourceIds.getViewId(this.activity, "lanravoExpandResults"));
        resultView.collapsedPadding = rootView.findViewById(ResourceIds.getViewId(this.activity, "lanravoCollapsedPadding"));
        rootView.setTag(resultView);
        // The count shows the size of the whole result list, not only the rows that are displayed.
        resultView.countText.setText(Integer.toString(this.results.size()));
        if(!ClientProperties.getBoolean("game_stream.show_count")) {
            // The count keeps its space when hidden.
            resultView.countText.setVisibility(View.INVISIBLE);
        }

        resultView.resultList.removeAllViews();
        int itemLayout = ResourceIds.getLayoutId(this.activity, "lanravo_i5_list_item_stream_result");
        LayoutInflater itemInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemViews = new ArrayList<>();
        // Same cap as the lookups. With a display amount of 3 and 7 results, 3 rows are inflated,
        // and indexes 0 to 2 map to results 0 to 2.
        int count = Math.min(ClientProperties.getInt("game_stream.results.display_amount"), this.results.size());

        int i;
        View itemView;
        for(i = 0; i < count; ++i) {
            itemView = itemInflater.inflate(itemLayout, null);
            AppUtils.applyFont(this.activity, itemView);
            ActiveMatchHolder holder = new ActiveMatchHolder(this.activity, itemView);
            holder.bind(this.activity, this.results.get(i), this.user);
            // All rows get listeners bound to this adapter, so a state change in one row can
            // adjust the others.
            holder.setListener(new ResultsStateListener(this));
            itemView.setTag(holder);
            this.itemViews.add(itemView);
        }

        for(View view : this.itemViews) {
            resultView.resultList.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        resultView.expandButton.setOnClickListener(new ExpandResultsClickListener(this));
        // An empty result list hides the whole block with GONE.
        if(this.results.isEmpty()) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            // The expand button shows only when the cap hides some results. Seven results with a
            // display amount of 3 get the button and the expandable background. Three or fewer
            // results get the collapsed padding instead.
            if(this.results.size() > ClientProperties.getInt("game_stream.results.display_amount")) {
                resultView.expandButton.setVisibility(View.VISIBLE);
                resultView.collapsedPadding.setVisibility(View.GONE);
                resultView.container.setBackgroundResource(ResourceIds.getDrawableId(this.activity, "lanravo_i5_bg_stream_exp"));
            } else {
                resultView.expandButton.setVisibility(View.GONE);
                resultView.collapsedPadding.setVisibility(View.VISIBLE);
                resultView.container.setBackgroundResource(ResourceIds.getDrawableId(this.activity, "lanravo_i5_bg_stream"));
            }
        }

        return rootView;
    }

    static final class ResultsViewHolder {
        View collapsedPadding;
        LinearLayout container;
        TextView countText;
        LinearLayout resultList;
        View expandButton;
    }
}
