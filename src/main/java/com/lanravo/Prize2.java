package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class Prize2 implements Parcelable
{

	public static final Parcelable.Creator<Prize2> CREATOR = new PrizeCreator();
	public double prize;
	public int prizePoints;

	Prize2(Parcel parcel, byte b)
	{
		this(parcel);
	}

	public Prize2()
	{
	}

	/**
	 * Missing values default to 0, so an absent prize reads as no prize.
	 */
	public Prize2(JSONObject json)
	{
		prize = AppUtils.optDouble(json, "prize", 0.0D);
		prizePoints = AppUtils.optInt(json, "prizePoints", 0);
	}

	public final int describeContents()
	{
		return 0;
	}

	public final void writeToParcel(Parcel dest, int flags)
	{
		dest.writeDouble(prize);
		dest.writeInt(prizePoints);
	}

	/**
	 * Reads double then int, matching the order of writeToParcel.
	 */
	private Prize2(Parcel in)
	{
		prize = in.readDouble();
		prizePoints = in.readInt();
	}
}
