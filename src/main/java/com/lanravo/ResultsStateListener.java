/*
 * Keeps the visible result rows in step when one of them changes state. It shares
 * GameResultsAdapter's results and itemViews and indexes both by the same position, skipping the
 * row whose id matches.
 */
package com.lanravo;

import android.view.View;

final class ResultsStateListener implements
		TournamentItemView.TournamentStateListener {
	private GameResultsAdapter adapter;

	ResultsStateListener(GameResultsAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onStateChanged(long l,
			TournamentItemView.TournamentItemState state) {
		int count = Math.min(
				ClientProperties.getInt("game_stream.results.display_amount"),
				this.adapter.results.size());

		// Update every other visible result when one item changes state
		for (int i = 0; i < count; ++i) {
			if (((TournamentResult) this.adapter.results.get(i)).tournamentId != l) {
				View itemView = (View) this.adapter.itemViews.get(i);
				if (itemView.getTag() instanceof ActiveMatchHolder) {
					ActiveMatchHolder holder = (ActiveMatchHolder) itemView.getTag();
					// Any state other than COLLAPSED collapses the other rows and covers them with
					// an overlay. A collapse only removes their overlays again.
					if (state != TournamentItemView.TournamentItemState.COLLAPSED) {
						holder.collapse(true);
						holder.setOverlayVisible(true);
					} else {
						holder.setOverlayVisible(false);
					}
				}
			}
		}
	}
}
