/*
 * Holds a tournament entry (tournament, player and entry ids, status, error and two rule maps) and
 * converts it to and from JSON as a persistable record. Every instance reports the same fixed key,
 * whatever its contents.
 */
package com.lanravo;

import java.util.Map;

import org.json.JSONObject;

public final class CurrentTournament extends PersistableRecord
{
  public int tournamentId;
  public String playerId;
  public int entryId;
  private int status;
  private String error;
  public Map<String, String> gameRules;
  private Map<String, String> tournamentRules;

  public CurrentTournament()
  {
  }

  public CurrentTournament(JSONObject paramJSONObject)
  {
    fromJson(paramJSONObject);
  }

  @Override
  public final JSONObject toJson()
  {
    JSONObject localJSONObject = new JSONObject();
    // A failed put is printed, and the partly filled object is still returned.
    try {
      localJSONObject.put("tournamentId", this.tournamentId);
      localJSONObject.put("playerId", this.playerId);
      localJSONObject.put("entryId", this.entryId);
      localJSONObject.put("status", this.status);
      localJSONObject.put("error", this.error);
      localJSONObject.put("gameRules", this.gameRules);
      localJSONObject.put("tournamentRules", this.tournamentRules);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    return localJSONObject;
  }

  @Override
  public final void fromJson(JSONObject paramJSONObject)
  {
    // Missing numbers read as 0 and missing strings read as empty strings.
    this.tournamentId = AppUtils.optInt(paramJSONObject, "tournamentId", 0);
    this.playerId = AppUtils.optString(paramJSONObject, "playerId", "");
    this.entryId = AppUtils.optInt(paramJSONObject, "entryId", 0);
    this.status = AppUtils.optInt(paramJSONObject, "status", 0);
    this.error = AppUtils.optString(paramJSONObject, "error", "");
    // Both rule lists become string maps through AppUtils.optStringMap, using the "name"/"value"
    // fields for game rules and "metricName"/"sortOrder" for tournament rules.
    this.gameRules = AppUtils.optStringMap(paramJSONObject, "gameRules", "name", "value");
    this.tournamentRules = AppUtils.optStringMap(paramJSONObject, "tournamentRules", "metricName", "sortOrder");
  }

  @Override
  public final String getKey()
  {
    return "CURRENT_TOURNAMENT";
  }

  /**
   * Gives the same JSON text that toJson builds, so logs show the stored form.
   */
  @Override
  public final String toString()
  {
    return toJson().toString();
  }
}
