/*
 * Records each tournament row's expand state in the adapter's expandedIds set. Any state other
 * than COLLAPSED adds the id, and COLLAPSED removes it, so getView can restore expanded rows when
 * it rebinds them.
 */
package com.lanravo;

final class StreamToggleListener implements TournamentItemView.TournamentStateListener {

    private StreamListAdapter adapter;

    StreamToggleListener(StreamListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onStateChanged(long tournamentId, TournamentItemView.TournamentItemState tournamentItemState) {
        if (tournamentItemState != TournamentItemView.TournamentItemState.COLLAPSED) {
            adapter.expandedIds.add(tournamentId);
        } else {
            adapter.expandedIds.remove(tournamentId);
        }
    }
}
