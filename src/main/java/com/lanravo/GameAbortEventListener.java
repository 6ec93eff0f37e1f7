/*
 * Handles abort-game messages by storing a tournament status of 2 in the session store. When the
 * message carries a tournament, it also sends a player-status update request whose
 * AbortStatusCallback saves that tournament once the server answers. Messages of any other type
 * are ignored.
 */
package com.lanravo;

import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

public final class GameAbortEventListener implements GameEventListener {

    /** {@inheritDoc} */
    @Override
    public final void onEvent(GameMessage message) {
        if (message.type == GameMessage.MessageType.ABORT_GAME) {
            // The cast relies on every ABORT_GAME message being an AbortGameRequest.
            AbortGameRequest abortRequest = (AbortGameRequest) message;
            GameSession serviceEvent = abortRequest.session;
            NetworkTaskManager taskManager = abortRequest.taskManager;

            // This is stored before the null check, so the status is set even when no tournament
            // is attached and no request is sent.
            SessionStore.getInstance().put("CURRENT_TOURNAMENT_STATUS", Integer.valueOf(2));
            CurrentTournament tournament = abortRequest.tournament;
            if (tournament != null) {
                // mark the player status as aborted
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("tournamentId", String.valueOf(tournament.tournamentId));
                params.put("entryId", String.valueOf(tournament.entryId));
                // The status "2" sent to the server matches the value stored in the session store
                // above.
                params.put("status", "2");
                params.put("format", "json");

                taskManager.performRequest(NetworkTaskManager.RequestType.TOURNAMENT_UPDATE_PLAYER_STATUS,
                        new AbortStatusCallback(this, tournament, serviceEvent), params);
            } else {
                AppUtils.logError("LanravoGameAbortEventListener", "Current tournament was null");
            }
        }
    }
}
