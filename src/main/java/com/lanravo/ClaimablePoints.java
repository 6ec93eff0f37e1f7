/*
 * Parses a points record from JSON; missing fields fall back to zero points, not claimable, and
 * zero seconds until claimable.
 */
package com.lanravo;

import org.json.JSONObject;

public final class ClaimablePoints
{
  public boolean claimable;
  public int points;
  public int secondsUntilClaimable;

  public ClaimablePoints(JSONObject paramJSONObject)
  {
    this.points = paramJSONObject.optInt("points", 0);
    this.claimable = paramJSONObject.optBoolean("claimable", false);
    this.secondsUntilClaimable = paramJSONObject.optInt("secondsUntilClaimable", 0);
    paramJSONObject.optInt("regenPeriodSeconds", 0);
  }
}
