/*
 * Describes a prize that is built from JSON or from a parcel, and writes itself to a parcel so it
 * can travel between Android components. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Adding or reordering a field must change both methods together, or
 * every later value is read into the wrong field.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Prize
  implements Parcelable
{
  /**
   * The framework uses this creator to recreate prizes; it calls the parcel constructor.
   */
  public static final Parcelable.Creator<Prize> CREATOR = new PrizeParcelableCreator();
  public long id;
  public double amount;
  public double bonus;
  private int points;
  private String background;
  private String badge;
  private int type;
  public String badgeText;
  public int valueLevel;
  public int badgeLevel;

  public Prize(JSONObject paramJSONObject)
  {
    this.id = AppUtils.optLong(paramJSONObject, "id", 0L);
    // A missing amount defaults to 10.0, not 0.
    this.amount = AppUtils.optDouble(paramJSONObject, "amount", 10.0D);
    this.bonus = AppUtils.optDouble(paramJSONObject, "bonus", 0.0D);
    this.points = AppUtils.optInt(paramJSONObject, "points", 0);
    this.background = AppUtils.optString(paramJSONObject, "background", null);
    this.badge = AppUtils.optString(paramJSONObject, "badge", null);
    this.type = AppUtils.optInt(paramJSONObject, "type", 0);
    // These defaults are the fields' initial values, 0, 0 and null, because nothing has set the
    // fields yet.
    this.valueLevel = AppUtils.optInt(paramJSONObject, "valueLevel", this.valueLevel);
    this.badgeLevel = AppUtils.optInt(paramJSONObject, "badgeLevel", this.badgeLevel);
    this.badgeText = AppUtils.optString(paramJSONObject, "badgeText", this.badgeText);
  }

  public Prize(Parcel paramParcel)
  {
    this.id = paramParcel.readLong();
    this.amount = paramParcel.readDouble();
    this.bonus = paramParcel.readDouble();
    this.points = paramParcel.readInt();
    this.background = paramParcel.readString();
    this.badge = paramParcel.readString();
    this.type = paramParcel.readInt();
    this.valueLevel = paramParcel.readInt();
    this.badgeLevel = paramParcel.readInt();
    this.badgeText = paramParcel.readString();
  }

  public final String formatAmount(boolean paramBoolean)
  {
    String str = FormatUtils.formatCurrency(this.amount);

    // Keeps only the text before the first period, so a formatted "10.50" gives "10"; text with no
    // period is returned whole.
    return str.split("\\.")[0]; }

  @Override
  public int describeContents() { return 0; }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt) {
    paramParcel.writeLong(this.id);
    paramParcel.writeDouble(this.amount);
    paramParcel.writeDouble(this.bonus);
    paramParcel.writeInt(this.points);
    paramParcel.writeString(this.background);
    paramParcel.writeString(this.badge);
    paramParcel.writeInt(this.type);
    paramParcel.writeInt(this.valueLevel);
    paramParcel.writeInt(this.badgeLevel);
    paramParcel.writeString(this.badgeText);
  }
}
