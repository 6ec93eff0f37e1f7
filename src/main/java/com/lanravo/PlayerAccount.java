/*
 * Holds a player account's fields and converts them to and from JSON as a persistable record keyed
 * by the account id. fromJson fills every field, and toJson writes the same names back.
 */
package com.lanravo;

import java.util.Date;

import org.json.JSONObject;

public final class PlayerAccount extends PersistableRecord
{
  public String email;
  public double cashBonus;
  public int zBonus;
  public int status;
  public Date expiration;
  private String id;
  private String invitee;
  private String token;
  private String username;

  public PlayerAccount(JSONObject paramJSONObject)
  {
    fromJson(paramJSONObject);
  }

  @Override
  public final JSONObject toJson()
  {
    JSONObject localJSONObject = new JSONObject();
    try {
      localJSONObject.put("id", this.id);
      localJSONObject.put("cashBonus", this.cashBonus);
      localJSONObject.put("username", this.username);
      localJSONObject.put("zBonus", this.zBonus);
      // The date is written through AppUtils.formatDate rather than as a Date object.
      localJSONObject.put("expiration", AppUtils.formatDate(this.expiration));
      localJSONObject.put("status", this.status);
      localJSONObject.put("token", this.token);
      localJSONObject.put("invitee", this.invitee);
      localJSONObject.put("email", this.email);
    } catch (Exception localException) {
      localException.printStackTrace();
    }

    return localJSONObject;
  }

  @Override
  public final void fromJson(JSONObject paramJSONObject)
  {
    this.id = AppUtils.optString(paramJSONObject, "id", "");
    this.cashBonus = AppUtils.optDouble(paramJSONObject, "cashBonus", 0.0D);
    this.username = AppUtils.optString(paramJSONObject, "username", "");
    this.zBonus = AppUtils.optInt(paramJSONObject, "zBonus", 0);
    // A missing expiration stays null.
    this.expiration = AppUtils.optDate(paramJSONObject, "expiration", null);
    // A missing status reads as -1 rather than 0, so an absent value can be told apart from a
    // status of 0.
    this.status = AppUtils.optInt(paramJSONObject, "status", -1);
    this.token = AppUtils.optString(paramJSONObject, "token", "");
    this.invitee = AppUtils.optString(paramJSONObject, "invitee", "");
    this.email = AppUtils.optString(paramJSONObject, "email", "");
  }

  @Override
  public final String getKey()
  {
    // An account parsed without an id has an empty key.
    return this.id;
  }
}
