/*
 * Holds one player's view of a tournament, filled either from server JSON by fromJson or from a
 * Tournament and its entries by update. state drives isInProgress (2 or above) and isFinished
 * (exactly 4), and decides whether lastUpdated and the top-player list get set. score comes from
 * the "score" game metric in JSON, or from the current player's entry metrics in update. fromJson
 * leaves entries null; update sorts the given list in place and pads it with blank entries.
 */
package com.lanravo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TournamentResult {
    public long tournamentId;
    public String tournamentName;
    public Date dateCreated;
    public Date lastUpdated;
    public int maxNumOfPlayers;
    public boolean isCash;
    public int tournamentType;
    public List<PlayerEntry> entries;
    public double prizeAmount;
    public int prizePoints;
    public int position;
    public List<TopPlayer> topPlayers;
    public boolean showRematch;

    /**
     * Maps metric name to value; fromJson stores each value as a string, and score is read from
     * here by the key "score".
     */
    private Map<String, Object> gameMetrics;
    public String score;

    /**
     * Set from tournamentState or Tournament.state, and read only by isInProgress and isFinished.
     */
    private int state;

    private TournamentResult(){
        this.gameMetrics = new HashMap();
        this.score = "";
    }

    public final boolean isInProgress(){
        // Example: states 2, 3 and 4 all count as in progress, so a finished tournament (4) is
        // also in progress.
        return (this.state >= 2);
    }

    public final boolean isFinished(){
        return (this.state == 4);
    }

    /**
     * Builds a result from server JSON; lanravoUser must be non-null because it is compared against
     * each top player's username.
     */
    public static final TournamentResult fromJson(JSONObject result, String lanravoUser) {
        TournamentResult results = new TournamentResult();

        results.tournamentId = AppUtils.optInt(result, "tournamentId", 0);
        results.tournamentName = AppUtils.optString(result, "tournamentName", "??");
        int tournamentTemplateId = AppUtils.optInt(result, "tournamentTemplateId", 0);
        results.state = AppUtils.optInt(result, "tournamentState", 0);

        results.dateCreated = AppUtils.optDate(result, "dateCreated", null);

        results.position = AppUtils.optInt(result, "position", 0);
        results.prizeAmount = AppUtils.optDouble(result, "prizeAmount", 0);
        results.prizePoints = AppUtils.optInt(result, "prizePoints", 0);
        results.maxNumOfPlayers = AppUtils.optInt(result, "maxNumOfPlayers", 0);
        results.isCash = AppUtils.optBoolean(result, "isCash", false);
        results.tournamentType = AppUtils.optInt(result, "tournamentType", 0);
        results.showRematch = AppUtils.optBoolean(result, "showRematch", false);


        // lastUpdated is read only when state is 2 or higher; otherwise it stays null.
        if(results.isInProgress()){
            results.lastUpdated = AppUtils.optDate(result, "lastUpdated", null);
        }

        //parse the game metrics
        if(!result.isNull("gameMetrics")){
            try {

                JSONArray metricsArr = result.getJSONArray("gameMetrics");

                if(metricsArr != null){
                    for(int i = 0;i < metricsArr.length();i++){
                        JSONObject jsonMetric = metricsArr.getJSONObject(i);

                        // A missing name or value becomes an empty string, and duplicate names
                        // keep the last value.
                        String metricName = AppUtils.optString(jsonMetric, "name", "");
                        String metricValue = AppUtils.optString(jsonMetric, "value", "");

                        results.gameMetrics.put(metricName,metricValue);
                    }
                }

            } catch (JSONException e) {
                AppUtils.logError(Analytics.getLogTag(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT), e);
                e.printStackTrace();
                AppUtils.log("TournamentResult",result.toString());
            }

        }
        // score becomes null when no "score" metric was parsed, replacing the empty string set by
        // the constructor.
        results.score = (String) results.gameMetrics.get("score");

        results.topPlayers = new ArrayList<TopPlayer>();

        if(result.has("topPlayers")){
            JSONArray jsonPlayers = AppUtils.getJsonArray(result, "topPlayers");

            for(int i = 0;i < jsonPlayers.length();i++){

                JSONObject jsonPlayer = AppUtils.getJsonObject(jsonPlayers,i);

                TopPlayer player = new TopPlayer(jsonPlayer);

                // A top player is kept unless its username equals lanravoUser, and none are kept
                // when maxNumOfPlayers is Integer.MAX_VALUE.
                if(results.maxNumOfPlayers != Integer.MAX_VALUE && !lanravoUser.equals(player.username)){
                    results.topPlayers.add(player);
                }
            }
        }
        if(result.has("winnerGameMetrics")){
            JSONArray jsonGameMetrics = AppUtils.getJsonArray(result, "winnerGameMetrics");

            if(jsonGameMetrics != null && jsonGameMetrics.length() > 0) {
                for (int j = 0; j < jsonGameMetrics.length(); j++) {
                    JSONObject jsonGameMetric = AppUtils.getJsonObject(jsonGameMetrics,j);
                    String type = AppUtils.optString(jsonGameMetric, "name", null);
                    Double score = AppUtils.optDouble(jsonGameMetric,"value", -Double.MAX_VALUE);

                    if(type != null && "score".equals(type)) {
                        break;
                    }

                }
            }
        }
        // entries stay null after fromJson; only update fills them.
        results.entries = null;

        return results;
    }

    /**
     * Copies the tournament fields, then walks the entries in position order. The entry whose
     * secUserId equals lanravoUser supplies score, position, prize, prize points and start date,
     * and up to three other entries become top players.
     */
    public final void update(Tournament tournament, List<PlayerEntry> entries, String lanravoUser){

        this.tournamentId = tournament.tournamentId;
        this.tournamentName = tournament.name;
        int tournamentTemplateId = tournament.templateId;
        double prize = tournament.prize;
        int prizePoints = tournament.prizePoints;
        this.state = tournament.state;
        this.isCash = tournament.hasMonetaryValue();
        this.entries = entries;
        // The caller's list is sorted in place and kept, so the padding below also adds to that
        // same list.
        Collections.sort(this.entries, PlayerEntry.byPosition);

        List<TopPlayer> topPlayers = new ArrayList<TopPlayer>();
        boolean foundPlayer = false;

        for(PlayerEntry entry : this.entries){

            if(entry.secUserId.equals(lanravoUser)){
                this.score = (String) entry.metrics.get("score");
                this.position = entry.tournamentPlayer.position;
                this.prizeAmount = entry.tournamentPlayer.prize;
                this.prizePoints = entry.tournamentPlayer.prizePoints;
                this.dateCreated = entry.tournamentPlayer.started;
                foundPlayer = true;

            }else{

                if(topPlayers.size() < 3){
                    TopPlayer topPlayer = new TopPlayer(entry);
                    topPlayers.add(topPlayer);

                }
            }

            // The walk stops once the user is found and three others are collected. Example: with
            // the user at position 5, positions 1 to 3 fill topPlayers, position 4 is passed over,
            // and the loop ends at position 5.
            if(foundPlayer && topPlayers.size() >= 3){
                break;
            }
        }

        // When not in progress, topPlayers keeps the list it already had.
        if(this.isInProgress()){
            this.topPlayers = topPlayers;
        }

        if(!tournament.isSoloType()){

            // Non-solo tournaments are padded with blank PlayerEntry objects up to
            // maxNumOfPlayers; for example, 2 entries and 4 seats add 2 blanks.
            while(this.entries.size() < tournament.maxNumOfPlayers){
                PlayerEntry emptyEntry = new PlayerEntry();
                this.entries.add(emptyEntry);
            }
        }
        this.maxNumOfPlayers = tournament.maxNumOfPlayers;

    }

    /**
     * Player shown in the result summary, built either from a server JSON object or from a
     * PlayerEntry.
     */
    public static final class TopPlayer {

        public String username;
        public String displayName;
        public String pictureUrl;
        public int position;
        public boolean rematch;
        /** True for the player the tournament is waiting on (invited, not yet played). */
        public boolean awaiting;

        public TopPlayer(JSONObject info){

            this.username = AppUtils.optString(info, "username", "");
            this.displayName = AppUtils.optString(info, "displayName", "");
            this.pictureUrl = AppUtils.optString(info, "pictureUrl", null);
            // position is -1 when the key is missing, and pictureUrl is null.
            this.position = AppUtils.optInt(info, "position", -1);
            this.rematch =  AppUtils.optBoolean(info, "rematch", false);
            this.awaiting = AppUtils.optBoolean(info, "awaiting", false);
        }

        public TopPlayer(PlayerEntry entry){
            // When built from an entry, username is null and displayName takes the entry's
            // username; rematch and awaiting stay false.
            this.username = null;
            this.displayName = entry.username;
            this.pictureUrl = entry.profilePictureUrl;
            this.position = entry.tournamentPlayer.position;
        }
    }
}
