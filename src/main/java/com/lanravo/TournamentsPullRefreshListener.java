package com.lanravo;

import com.lanravo.android.client.ui.fragment.TournamentsFragment;
import com.lanravo.android.client.widget.PullToRefresh;

/**
 * Reloads the tournament list when the user pulls it down from the top.
 */
public final class TournamentsPullRefreshListener
        implements PullToRefresh.OnRefreshListener {
    private TournamentsFragment fragment;

    public TournamentsPullRefreshListener(TournamentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // The fragment does the reload; this listener keeps no state of its own.
        this.fragment.refresh();
    }
}
