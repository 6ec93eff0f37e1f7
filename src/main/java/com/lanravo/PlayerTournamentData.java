/*
 * Parses a JSON object holding "player" and "tournament" objects into a PlayerInfo and a
 * Tournament. Any JSONException is swallowed, which leaves the fields not yet reached as null.
 */
package com.lanravo;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerTournamentData {

    public PlayerInfo player;
    public Tournament tournament;

    public PlayerTournamentData(JSONObject jsonObject) {
        try {
            // If "player" is missing, getJSONObject throws before the tournament line runs, so
            // tournament stays null too.
            this.player = new PlayerInfo(jsonObject.getJSONObject("player"));
            this.tournament = new Tournament(jsonObject.getJSONObject("tournament"));
        } catch (JSONException e) {
            // missing entries leave the remaining fields unset
        }
    }

    public static final class PlayerInfo {
        public String displayName;
        public String pictureUrl;
        public String username;

        public PlayerInfo(JSONObject jsonObject) {
            try {
                this.displayName = jsonObject.getString("displayName");
                // pictureUrl is optional and falls back to null, but a missing displayName throws
                // before username is read.
                this.pictureUrl = jsonObject.optString("pictureUrl", null);
                this.username = jsonObject.getString("username");
            } catch (JSONException e) {
                // missing entries leave the remaining fields unset
            }
        }
    }
}
