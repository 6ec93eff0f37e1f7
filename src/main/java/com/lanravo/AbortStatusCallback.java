package com.lanravo;

final class AbortStatusCallback implements ApiRequest.ResponseCallback {

    private CurrentTournament tournament;
    private ServiceEvent context;

    AbortStatusCallback(GameAbortEventListener listener, CurrentTournament tournament, ServiceEvent context) {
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
        AppUtils.log("LanravoGameAbortEventListener", "Player has updated to aborted.");
    }

    /** {@inheritDoc} */
    @Override
    public final void onFailure(int reqType, String message) {}
}
