/*
 * Reacts when one pending row changes state. If that row is no longer collapsed, every other
 * displayed awaiting row is collapsed and covered by its overlay; once it collapses again, those
 * overlays are removed.
 */
package com.lanravo;

import android.view.View;

final class PendingCollapseListener implements TournamentItemView.TournamentStateListener {

	private PendingStreamAdapter pendingAdapter;

	PendingCollapseListener(PendingStreamAdapter pendingStreamAdapter) {
		this.pendingAdapter = pendingStreamAdapter;
	}

	@Override
	public final void onStateChanged(long tournamentId, TournamentItemView.TournamentItemState state) {
		// Only the first display_amount matches have views, so this loop uses the same bound as
		// the adapter's inflate loop and skips the row that changed by tournament id.
		int maxPending = Math.min(ClientProperties.getInt("game_stream.pending.display_amount"), pendingAdapter.matches.size());
		for (int i = 0; i < maxPending; i++) {
			TournamentResult result = pendingAdapter.matches.get(i);
			if (result.tournamentId != tournamentId) {
				View view = pendingAdapter.itemViews.get(i);
				if (view.getTag() instanceof AwaitingMatchHolder) {
					AwaitingMatchHolder holder = (AwaitingMatchHolder) view.getTag();
					if (state != TournamentItemView.TournamentItemState.COLLAPSED) {
						holder.collapse(true);
						holder.setOverlayVisible(true);
					} else {
						// unhide this one
						holder.setOverlayVisible(false);
					}
				}
			}
		}
	}

}
