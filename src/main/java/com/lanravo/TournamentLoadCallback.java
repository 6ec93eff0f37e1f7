/*
 * Handles the tournament status reply requested by TournamentItemView.loadTournament. Replies
 * through onResponse or onSuccess are parsed into a Tournament and player entries and applied,
 * while transport failures and bad replies go to handleError. Because the item view may have been
 * rebound to another tournament before the reply, each path compares tournament ids and touches
 * the view only when they still match.
 */
package com.lanravo;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class TournamentLoadCallback implements ApiClient.ResponseCallback {
    private TournamentItemView owner;
    private TournamentResult requestedTournament;

    TournamentLoadCallback(TournamentItemView parent, TournamentResult requestedTournament) {
        this.owner = parent;
        this.requestedTournament = requestedTournament;
    }

    @Override
    public final void onResponse(int code, ApiResponse response) {
        this.handleResponse(response, false);
    }

    @Override
    public final void onFailure(int httpCode, String message) {
        this.handleError("Transport error");
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        this.handleResponse(response, true);
    }

    /**
     * Accepts either an object holding tournamentList or a bare array; only the first tournament
     * in it is used.
     */
    private void handleResponse(ApiResponse response, boolean shouldPresentOKDialog) {
        if (response.success && response.resultReferences != null) {
            JSONArray tournaments;

            if (response.resultReferences instanceof JSONObject) {
                JSONObject root = (JSONObject) response.resultReferences;
                tournaments = AppUtils.getJsonArray(root, "tournamentList");
                if (!shouldPresentOKDialog) {
                    AppUtils.optBoolean(root, "promptForUsernameChange", false);
                }
            } else {
                tournaments = (JSONArray) response.resultReferences;
            }

            if (tournaments == null) {
                this.handleError("null tournament list");
            } else {
                final JSONObject json = AppUtils.getJsonObject(tournaments, 0);
                final Tournament tournament = new Tournament(AppUtils.getJsonObject(json, "tournament"));
                
                List<PlayerEntry> players = null;
                JSONArray playerMetrics = AppUtils.getJsonArray(json, "playerMetrics");
                // Without playerMetrics, players stays null and is passed on as null.
                if (playerMetrics != null) {
                    players = new ArrayList<PlayerEntry>();
                    
                    for (int i = 0; i < playerMetrics.length(); i++)
                        players.add(new PlayerEntry(AppUtils.getJsonObject(playerMetrics, i)));
                }
                
                // the view now shows another tournament, only update the requested one
                if (this.owner.tournament.tournamentId != this.requestedTournament.tournamentId) {
                    this.requestedTournament.update(tournament, players, this.owner.playerId);
                } else {
                    // same tournament still shown
                    this.owner.tournament.update(tournament, players, this.owner.playerId);
                    this.owner.refreshPlayers();
                    // Expands only if still LOADING; a collapse during the request leaves the item
                    // collapsed with updated rows.
                    if (this.owner.state == TournamentItemView.TournamentItemState.LOADING) {
                        this.owner.expand(true);
                    }
                }
            }

        } else {
            this.handleError("Unexpected response");
        }
    }

    /**
     * Resets the view only when it still shows the requested tournament: progress is hidden, and a
     * LOADING item returns to COLLAPSED via applyState so the listener hears it. The toast is
     * shown either way.
     */
    private void handleError(String message) {
        AppUtils.logError("BaseGameListItem", message);
        if (this.owner.tournament.tournamentId == this.requestedTournament.tournamentId) {
            this.owner.showProgress(false);
            if (this.owner.state == TournamentItemView.TournamentItemState.LOADING) {
                TournamentItemView.applyState(this.owner, TournamentItemView.TournamentItemState.COLLAPSED);
            }
        }
        
        Toast.makeText(this.owner.context, "Failed to load data!", Toast.LENGTH_LONG).show();
    }
}
