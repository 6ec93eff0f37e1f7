/*
 * Represents one player's standing row, built either from a server JSON object or from a Parcel,
 * and sorted through the byPosition comparator. The JSON constructor fills counts and strings with
 * empty or zero defaults, gathers the metrics array into a map and wraps the nested
 * tournamentPlayer object. writeToParcel and the private Parcel constructor must handle the same
 * fields in the same order, and secUserId is not among them, so it is null after a round trip.
 */
package com.lanravo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerEntry implements Parcelable
{
	/**
	 * Puts entries with a lower ranked position first and entries without a ranked tournament
	 * player last; PlayerEntryComparator holds the rules.
	 */
	public static Comparator<PlayerEntry> byPosition = new PlayerEntryComparator();
	public static final Parcelable.Creator<com.lanravo.PlayerEntry> CREATOR = new PlayerEntryCreator();
	public String username;
	private int entryId;
	private int points;
	private int wins;
	private int losses;
	private int draws;
	private String alias;
	private String badges;
	public HashMap<String, Object> metrics;
	public TournamentPlayer tournamentPlayer;
	public String secUserId;
	public String tauntText;
	public String profilePictureUrl;

	/**
	 * Package-private bridge for PlayerEntryCreator; the byte is ignored and only selects this
	 * overload to reach the private Parcel constructor.
	 */
	PlayerEntry(Parcel parcel, byte b)
	{
		this(parcel);
	}

	public PlayerEntry()
	{
	}

	public PlayerEntry(JSONObject json)
	{
		secUserId = AppUtils.optString(json, "secUserId", "");
		username = AppUtils.optString(json, "username", "");
		entryId = AppUtils.optInt(json, "entryId", 0);
		points = AppUtils.optInt(json, "points", 0);
		wins = AppUtils.optInt(json, "wins", 0);
		losses = AppUtils.optInt(json, "losses", 0);
		draws = AppUtils.optInt(json, "draws", 0);
		alias = AppUtils.optString(json, "alias", "");
		badges = AppUtils.optString(json, "badges", "");
		metrics = new HashMap();
		// Each metrics element is an object with name and value, so [{"name":"kills","value":"3"}]
		// yields kills -> "3". A repeated name keeps its last value, and a malformed element ends
		// the loop, keeping the entries added before it and logging the whole JSON.
		if (!json.isNull("metrics")) {
			try
			{
				JSONArray jarrey = json.getJSONArray("metrics");
				if (jarrey != null)
				{
					for (int i = 0; i < jarrey.length(); i++)
					{
						JSONObject joe = jarrey.getJSONObject(i);
						String key = AppUtils.optString(joe, "name", "");
						String value = AppUtils.optString(joe, "value", "");
						metrics.put(key, value);
					}
				}
			}
			catch (JSONException e)
			{
				AppUtils.logError(Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT), e);
				e.printStackTrace();
				AppUtils.log("PlayerMetric", json.toString());
			}
		}
		tournamentPlayer = new TournamentPlayer(AppUtils.getJsonObject(json, "tournamentPlayer"));
		tauntText = AppUtils.optString(json, "tauntText", null);
		profilePictureUrl = AppUtils.optString(json, "profilePictureUrl", null);
	}

	/**
	 * True only for a null username; the empty string that the JSON constructor uses as its
	 * default gives false.
	 */
	public final boolean hasNoUsername()
	{
		return username == null;
	}

	public final int describeContents()
	{
		return 0;
	}

	public final void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(username);
		dest.writeInt(entryId);
		dest.writeInt(points);
		dest.writeInt(wins);
		dest.writeInt(losses);
		dest.writeInt(draws);
		dest.writeString(alias);
		dest.writeString(badges);
		// metrics travels as a Serializable inside a Bundle, and the Parcel constructor reads it
		// back under the same "metrics" key.
		Bundle b = new Bundle();
		b.putSerializable("metrics", metrics);
		dest.writeBundle(b);
		dest.writeParcelable(tournamentPlayer, 0);
		dest.writeString(tauntText);
		dest.writeString(profilePictureUrl);
	}

	private PlayerEntry(Parcel in)
	{
		username = in.readString();
		entryId = in.readInt();
		points = in.readInt();
		wins = in.readInt();
		losses = in.readInt();
		draws = in.readInt();
		alias = in.readString();
		badges = in.readString();
		metrics = ((HashMap)in.readBundle().getSerializable("metrics"));
		tournamentPlayer = ((TournamentPlayer)in.readParcelable(TournamentPlayer.class.getClassLoader()));
		tauntText = in.readString();
		profilePictureUrl = in.readString();
	}
}
