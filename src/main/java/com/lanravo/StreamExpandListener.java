/*
 * Records which tournament rows are expanded in the adapter's expandedIds set. Any state other
 * than COLLAPSED adds the id, and COLLAPSED removes it. getView and getItemViewType read the set;
 * nothing is redrawn here.
 */
package com.lanravo;

final class StreamExpandListener implements TournamentItemView.TournamentStateListener {

    private StreamResultAdapter adapter;

    StreamExpandListener(StreamResultAdapter streamResultAdapter) {
        adapter = streamResultAdapter;
    }

    @Override
    public final void onStateChanged(long tournamentId,
                                     TournamentItemView.TournamentItemState state) {
        if (state != TournamentItemView.TournamentItemState.COLLAPSED) {
            adapter.expandedIds.add(tournamentId);
        } else {
            adapter.expandedIds.remove(tournamentId);
        }
    }

}
