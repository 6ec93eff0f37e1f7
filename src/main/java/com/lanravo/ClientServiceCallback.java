/*
 * When the client service reports ready, puts the score map into the shared SessionStore under
 * "CURRENT_SCORE". This happens only if a tournament object was saved under "CURRENT_TOURNAMENT".
 * The session and network manager arguments are not used.
 */
package com.lanravo;

import android.content.Context;

import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

/**
 * Handles callbacks from the client service.
 */
public final class ClientServiceCallback implements LanravoClientService.ClientConnectionListener {

    private Context context;
    /**
     * Raw map passed in by the caller and stored as is.
     */
    private HashMap scores;

    public ClientServiceCallback(Context context, HashMap scores) {
        this.context = context;
        this.scores = scores;
    }

    @Override
    public final void onClientReady(GameSession session, NetworkTaskManager networkManager) {
        final CurrentTournament currentTournament = (CurrentTournament) AppUtils.loadObject(context, "CURRENT_TOURNAMENT");
        // With no saved tournament, nothing is stored.
        if (currentTournament != null) {
            // Keep the score in the value store for subsequent retry calls
            SessionStore.getInstance().put("CURRENT_SCORE", this.scores);
        }
    }

}
