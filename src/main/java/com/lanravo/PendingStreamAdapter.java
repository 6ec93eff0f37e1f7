/*
 * Builds the pending-matches block of the game stream: a container with a count, up to a
 * configured number of awaiting-match rows, and an optional control that opens the full pending
 * section. setItems stores the list. inflateView must run afterwards because it creates itemViews,
 * which createView, createSectionView and PendingCollapseListener index in step with matches. Each
 * row's AwaitingMatchHolder is kept as that view's tag and gets its own PendingCollapseListener.
 */
package com.lanravo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.android.client.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles creating and updating the pending stream views and their
 * children
 */
public class PendingStreamAdapter extends BaseRowAdapter.RowBuilder<TournamentResult> {
	private static final String TAG = PendingStreamAdapter.class.getSimpleName();

	/**
	 * Starts empty so that inflateView works before setItems. setItems replaces this reference
	 * without copying, so later changes to the caller's list appear here.
	 */
	List<TournamentResult> matches = new ArrayList<TournamentResult>();
	/**
	 * Holds one view per displayed match, in the same order as matches; it stays null until
	 * inflateView runs.
	 */
	List<View> itemViews;
	BaseActivity activity;

	/**
	 * The ViewHolder class for the contaners in the stream itself
	 */
	static final class PendingViewHolder {
		LinearLayout streamContainer;
		TextView countView;
		LinearLayout listContainer;
		View expandView;
		View collapsedPadding;
	}

	public PendingStreamAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void setItems(List<TournamentResult> tournamentList) {
		this.matches = tournamentList;
	}

	@Override
	public final View inflateView(LayoutInflater inflater, View layoutContainer) {
		// inflate the base
		int layoutId = ResourceIds.getLayoutId(activity, "lanravo_i5_stream_pending");
		View view = inflater.inflate(layoutId, null);
		AppUtils.applyFont(activity, view);

		// make view holder
		PendingViewHolder viewHolder = new PendingViewHolder();
		viewHolder.streamContainer = (LinearLayout) view.findViewById(ResourceIds.getViewId(activity, "lanravoStreamContainer"));
		viewHolder.countView = (TextView) view.findViewById(ResourceIds.getViewId(activity, "lanravoCount"));
		viewHolder.listContainer = (LinearLayout) view.findViewById(ResourceIds.getViewId(activity, "lanravoLinearLayout"));
		viewHolder.expandView = view.findViewById(ResourceIds.getViewId(activity, "lanravoExpandPending"));
		viewHolder.collapsedPadding = view.findViewById(ResourceIds.getViewId(activity, "lanravoCollapsedPadding"));
		view.setTag(viewHolder);

		// update the view
		viewHolder.countView.setText(Integer.toString(matches.size()));
		if (!ClientProperties.getBoolean("game_stream.show_count")) {
			viewHolder.countView.setVisibility(View.INVISIBLE);
		}

		// Generate matches
		viewHolder.listContainer.removeAllViews();

		int itemId = ResourceIds.getLayoutId(activity, "lanravo_i5_list_item_stream_pending");
		LayoutInflater layout_inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemViews = new ArrayList<View>();
		// For example, display_amount 3 with 5 matches inflates 3 rows, and with 2 matches
		// inflates 2.
		int maxPending = Math.min(ClientProperties.getInt("game_stream.pending.display_amount"), matches.size());
		for (int i = 0; i < maxPending; i++) {
			View listItem = layout_inflater.inflate(itemId, null);
			AppUtils.applyFont(activity, listItem);
			AwaitingMatchHolder holder = new AwaitingMatchHolder(activity, listItem);
			TournamentResult result = matches.get(i);
			holder.bind(activity, result, activity.getCurrentUser());
			holder.setListener(new PendingCollapseListener(this));
			listItem.setTag(holder);
			itemViews.add(listItem);
		}

		for (View listItem : itemViews) {
			viewHolder.listContainer.addView(listItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// make sure the full view opens
		viewHolder.expandView.setOnClickListener(new PendingMoreClickListener(this));

		// hide the layout if there are no matches
		if (matches.isEmpty()) {
			// With no matches the whole block is hidden and the expand setup below is skipped; the
			// expand listener is already attached by this point.
			view.setVisibility(View.GONE);
			return view;
		} else {
			view.setVisibility(View.VISIBLE);
		}

		// check if we will show the expand stream view
		if (matches.size() > ClientProperties.getInt("game_stream.pending.display_amount") || ClientProperties.getBoolean("game_stream.always_show_more")) {
			viewHolder.expandView.setVisibility(View.VISIBLE);
			viewHolder.collapsedPadding.setVisibility(View.GONE);
			viewHolder.streamContainer.setBackgroundResource(ResourceIds.getDrawableId(activity, "lanravo_i5_bg_stream_exp"));
		} else {
			viewHolder.expandView.setVisibility(View.GONE);
			viewHolder.collapsedPadding.setVisibility(View.VISIBLE);
			viewHolder.streamContainer.setBackgroundResource(ResourceIds.getDrawableId(activity, "lanravo_i5_bg_stream"));
		}

		return view;
	}

	@Override
	public final View createView(long tournamentId) {
		// Searches only the displayed rows by tournament id and has the matching holder load its
		// tournament before returning the same view. An id that is not displayed returns null.
		int maxPending = Math.min(ClientProperties.getInt("game_stream.pending.display_amount"), matches.size());
		for (int i = 0; i < maxPending; i++) {
			TournamentResult result = matches.get(i);
			if (result.tournamentId == tournamentId) {
				View view = itemViews.get(i);
				AwaitingMatchHolder holder = (AwaitingMatchHolder) view.getTag();
				holder.loadTournament();
				return view;
			}
		}
		return null;
	}

	@Override
	public final View createSectionView(long tournamentId) {
		// Uses the same search as createView but returns the row without starting a load.
		int maxPending = Math.min(ClientProperties.getInt("game_stream.pending.display_amount"), matches.size());
		for (int i = 0; i < maxPending; i++) {
			TournamentResult result = matches.get(i);
			if (result.tournamentId == tournamentId) {
				return itemViews.get(i);
			}
		}
		return null;
	}

}
