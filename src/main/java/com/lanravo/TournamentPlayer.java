/*
 * Holds one player's entry in a tournament, read from JSON or a Parcel. Tournament keeps a list of
 * them and PlayerEntry wraps one, while canStart and PlayerEntryComparator read status and
 * position. writeToParcel and the private Parcel constructor must keep the same field order.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.Date;

import org.json.JSONObject;

public class TournamentPlayer implements Parcelable
{
	public static final Comparator<TournamentPlayer> byEntryId = new TournamentPlayerComparator();
	public static final Parcelable.Creator<TournamentPlayer> CREATOR = new TournamentPlayerCreator();
	private String username;
	/**
	 * Starts true and the JSON constructor sets it to true again; only a Parcel can carry false,
	 * encoded as the int 0.
	 */
	private boolean active = true;
	public String entryId;
	public int status;
	public int position;
	public double prize;
	public int prizePoints;
	public Date started;

	TournamentPlayer(Parcel parcel, byte b)
	{
		this(parcel);
	}

	public TournamentPlayer()
	{
	}

	private TournamentPlayer(Parcel in)
	{
		username = in.readString();
		entryId = in.readString();
		status = in.readInt();
		position = in.readInt();
		prize = in.readDouble();
		prizePoints = in.readInt();
		// A null started date is written as 0, so it comes back as a Date at time 0.
		started = new Date(in.readLong());
		active = (in.readInt() == 1);
	}

	public TournamentPlayer(JSONObject json)
	{
		username = AppUtils.optString(json, "username", "");
		entryId = AppUtils.optString(json, "entryId", "");
		status = AppUtils.optInt(json, "status", 0);
		position = AppUtils.optInt(json, "position", 0);
		prize = AppUtils.optDouble(json, "prize", 0.0D);
		prizePoints = AppUtils.optInt(json, "prizePoints", 0);
		started = AppUtils.optDate(json, "started", (Date)null);
		active = true;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(username);
		dest.writeString(entryId);
		dest.writeInt(status);
		dest.writeInt(position);
		dest.writeDouble(prize);
		dest.writeInt(prizePoints);
		dest.writeLong(started != null ? started.getTime() : 0L);
		dest.writeInt(active ? 1 : 0);
	}
}
