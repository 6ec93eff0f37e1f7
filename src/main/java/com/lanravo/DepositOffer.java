/*
 * Deposit offer read from a server JSON object and written to a Parcel. Missing keys fall back to
 * defaults: id 0, sku null, amount 10, cost 0, both levels 0, and empty badge and bonus text. The
 * no-argument constructor leaves every field at its Java default.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class DepositOffer
        implements Parcelable
{
    public static final Parcelable.Creator<Prize> CREATOR = new PrizeParcelableCreatorB();
    public int amount;
    public double cost;
    public long offerId;
    public String sku;
    public int valueLevel;
    public int badgeLevel;
    public String badgeText;
    public String bonusText;

    public DepositOffer() {}

    public DepositOffer(JSONObject paramJSONObject)
    {
        this.offerId = AppUtils.optLong(paramJSONObject, "id", 0L);
        this.sku = AppUtils.optString(paramJSONObject, "sku", null);
        this.amount = AppUtils.optInt(paramJSONObject, "amount", 10);
        this.cost = AppUtils.optDouble(paramJSONObject, "cost", 0.0D);
        this.valueLevel = AppUtils.optInt(paramJSONObject, "valueLevel", 0);
        this.badgeLevel = AppUtils.optInt(paramJSONObject, "badgeLevel", 0);
        this.badgeText = AppUtils.optString(paramJSONObject, "badgeText", "");
        this.bonusText = AppUtils.optString(paramJSONObject, "bonusText", "");
    }

    /**
     * Fields are written in a fixed order: offer id, sku, amount, cost, value level, badge level,
     * badge text, bonus text. Any reader must consume them in exactly this order.
     */
    @Override
    public final void writeToParcel(Parcel paramParcel, int paramInt)
    {
        paramParcel.writeLong(this.offerId);
        paramParcel.writeString(this.sku);
        paramParcel.writeDouble(this.amount);
        paramParcel.writeDouble(this.cost);
        paramParcel.writeInt(this.valueLevel);
        paramParcel.writeInt(this.badgeLevel);
        paramParcel.writeString(this.badgeText);
        paramParcel.writeString(this.bonusText);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }
}
