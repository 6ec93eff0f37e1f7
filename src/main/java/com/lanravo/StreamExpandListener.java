package com.lanravo;

/**
 * Keeps the adapter's expanded set in step with each row's state; any state but COLLAPSED counts
 * as expanded.
 */
final class StreamExpandListener implements ExpandableHolder.TournamentStateListener {

    private StreamResultAdapter adapter;

    StreamExpandListener(StreamResultAdapter streamResultAdapter) {
        adapter = streamResultAdapter;
    }

    @Override
    public final void onStateChanged(long tournamentId,
                                     ExpandableHolder.TournamentItemState state) {
        if (state != ExpandableHolder.TournamentItemState.COLLAPSED) {
            adapter.expandedIds.add(tournamentId);
        } else {
            adapter.expandedIds.remove(tournamentId);
        }
    }

}
