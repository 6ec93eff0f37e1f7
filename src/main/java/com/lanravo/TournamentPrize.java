/*
 * Holds one prize slot's cash amount and points, read from JSON with zero defaults or from a
 * Parcel, and Tournament keeps a list of them. writeToParcel and the private Parcel constructor
 * must both keep prize before prizePoints.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class TournamentPrize implements Parcelable
{

	public static final Parcelable.Creator<TournamentPrize> CREATOR = new PrizeCreator();
	public double prize;
	public int prizePoints;

	TournamentPrize(Parcel parcel, byte b)
	{
		this(parcel);
	}

	public TournamentPrize()
	{
	}

	public TournamentPrize(JSONObject json)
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

	private TournamentPrize(Parcel in)
	{
		prize = in.readDouble();
		prizePoints = in.readInt();
	}
}
