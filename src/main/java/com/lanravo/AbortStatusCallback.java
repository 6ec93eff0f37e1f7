/*
 * Callback for the request that marks a player as aborted. When the server answers, it saves the
 * tournament through the session's context; onSuccess and onFailure do nothing.
 */
package com.lanravo;

final class AbortStatusCallback implements ApiClient.ResponseCallback {

    private CurrentTournament tournament;
    private GameSession context;

    AbortStatusCallback(GameAbortEventListener listener, CurrentTournament tournament, GameSession context) {
        this.tournament = tournament;
        this.context = context;
    }

    /** {@inheritDoc} */
    @Override
    public final void onSuccess(ApiResponse response) {}

    /** {@inheritDoc} */
    @Override
    public final void onResponse(int reqType, ApiResponse response) {
        // save the tournament
        AppUtils.saveTournament(context.getContext(), tournament);
        // The save happens whatever the response's success flag holds, because onResponse never
        // reads it.
        AppUtils.log("LanravoGameAbortEventListener", "Player has updated to aborted.");
    }

    /** {@inheritDoc} */
    @Override
    public final void onFailure(int reqType, String message) {}
}
