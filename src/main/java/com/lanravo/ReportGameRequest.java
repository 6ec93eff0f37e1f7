/*
 * Builds a game report: a REPORT_GAME message that pairs a map of result metrics with the current
 * tournament entry and turns them into JSON. The context is held weakly, so the request does not
 * keep it alive.
 */
package com.lanravo;

import android.content.Context;

import com.lanravo.android.io.NetworkTaskManager;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportGameRequest extends GameMessage
{
  private Map results;
  private CurrentTournament tournament;
  public WeakReference<Context> contextRef;

  public ReportGameRequest(GameSession paramSession, Context paramContext, NetworkTaskManager paramNetworkTaskManager, Map paramMap, CurrentTournament paramCurrentTournament)
  {
    super(null, null, MessageType.REPORT_GAME);
    this.results = paramMap;
    this.tournament = paramCurrentTournament;

    this.contextRef = new WeakReference(paramContext);
  }

  /**
   * Returns {"tournamentId", "results": [one entry with playerId, entryId, gamestatus 3 and a
   * metrics array]}, or null after logging a JSONException.
   */
  public final JSONObject buildReportJson()
  {
    JSONObject localJSONObject = null;
    try {
      localJSONObject = new JSONObject();
      localJSONObject.put("tournamentId", this.tournament.tournamentId);

      JSONArray localJSONArray1 = new JSONArray();
      JSONObject localJSONObject2 = new JSONObject();
      localJSONObject2.put("playerId", this.tournament.playerId);
      localJSONObject2.put("entryId", this.tournament.entryId);
      localJSONObject2.put("gamestatus", 3);
      localJSONArray1.put(localJSONObject2);

      JSONArray localJSONArray2 = new JSONArray();
      // Each map entry becomes one metric with a lower-cased name and a string value; for example,
      // results {"Score": 120} give {"name": "score", "value": "120"}. Locale.US keeps the
      // lower-casing the same on every device locale. Values must not be null, because calling
      // toString on null throws outside the JSONException catch.
      for (Object localObject : this.results.keySet()) {
        JSONObject localJSONObject1 = new JSONObject();
        localJSONObject1.put("name", localObject.toString().toLowerCase(Locale.US));
        localJSONObject1.put("value", this.results.get(localObject).toString());
        localJSONArray2.put(localJSONObject1);
      }

      localJSONObject2.put("metrics", localJSONArray2);
      localJSONObject.put("results", localJSONArray1);
    }
    catch (JSONException localJSONException) {
      Analytics localAppAnalytics = Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT);
      AppUtils.logError(localAppAnalytics, localJSONException);
      localJSONException.printStackTrace();
      localJSONObject = null;
    }
    return localJSONObject;
  }
}
