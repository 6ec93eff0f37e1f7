/*
 * Models a tournament as received from the server or passed between Android components in a
 * Parcel, holding its fees, prizes, player list, prize list and rule map. The JSON constructor
 * parses nested players and prizes through TournamentPlayer and TournamentPrize. writeToParcel and
 * the private Parcel constructor mirror each other field by field and must keep the same order.
 * canStart, isFull, isSoloType and hasMonetaryValue derive state from these fields, and
 * byGuidedPriority sorts tournament lists by guidedSortPriority.
 */
package com.lanravo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tournament implements Parcelable
{
	public static final Parcelable.Creator<Tournament> CREATOR = new TournamentCreator();
	/**
	 * Sorts ascending by guidedSortPriority, so priority 1 comes before priority 5.
	 */
	public static final Comparator<Tournament> byGuidedPriority = new TournamentSortComparator();
	public int tournamentId;
	public String name;
	public String description;
	private String gameId;
	public int templateId;
	private int type;
	private boolean synchronous;
	public boolean reEntry;
	public int state;
	public int maxNumOfPlayers;
	public double entryFee;
	public double prize;
	public int prizePoints;
	public int rewardPoints;
	public int entryPoints;
	private int timeout;
	private int secondsToExpire;
	private Date expire;
	private Date dateCreated;
	private int numOfPrizes;
	public List<TournamentPlayer> players;
	public List<TournamentPrize> prizes;
	public boolean locked;
	public boolean needsFullReg;
	public boolean relock; 
	public boolean visible;
	public boolean pinned;
	public boolean featured;
	public boolean isNew;
	// set while the unlock animation of a new tournament runs
	public boolean unlockAnimated;
	public String bannerText;
	public int guidedSortPriority;
	/**
	 * LinkedHashMap keeps rules in the order they were added, and the map crosses a Parcel as a
	 * Serializable inside a Bundle.
	 */
	private java.util.LinkedHashMap<String, String> rules;

	/**
	 * Package-private bridge for TournamentCreator; the byte is ignored and only selects this
	 * overload to reach the private Parcel constructor.
	 */
	Tournament(Parcel parcel, byte b)
	{
		this(parcel);
	}

	public Tournament()
	{
		rules = new java.util.LinkedHashMap();
	}

	private Tournament(Parcel in)
	{
		rules = new java.util.LinkedHashMap();
		tournamentId = in.readInt();
		name = in.readString();
		description = in.readString();
		gameId = in.readString();
		templateId = in.readInt();
		type = in.readInt();
		// Two flags are packed into one boolean array, and its length must match the two-element
		// array that writeToParcel writes for the read to succeed.
		boolean[] data = new boolean[2];
		in.readBooleanArray(data);
		synchronous = data[0];
		reEntry = data[1];
		state = in.readInt();
		maxNumOfPlayers = in.readInt();
		entryFee = in.readDouble();
		prize = in.readDouble();
		prizePoints = in.readInt();
		rewardPoints = in.readInt();
		entryPoints = in.readInt();
		timeout = in.readInt();	
		secondsToExpire = in.readInt();
		// A null date is written as 0, so it comes back as a Date at time 0 rather than as null.
		expire = new Date(in.readLong());
		dateCreated = new Date(in.readLong());
		numOfPrizes = in.readInt();
		players = new java.util.ArrayList();
		// The lists are restored element by element through the class loader given here, matching
		// the writeList calls in writeToParcel.
		in.readList(players, Tournament.class.getClassLoader());
		prizes = new java.util.ArrayList();
		in.readList(prizes, Tournament.class.getClassLoader());
		boolean[] flags = new boolean[4];
		in.readBooleanArray(flags);
		locked = flags[0];
		needsFullReg = flags[1];
		relock = flags[2];
		visible = flags[3];
		guidedSortPriority = in.readInt();
		// The rules Bundle is the last item written, so it must stay the last item read.
		Bundle b = in.readBundle();
		rules.clear();
		rules.putAll((Map)b.getSerializable("rules"));
	}

	public Tournament(JSONObject json)
	{
		rules = new java.util.LinkedHashMap();
		tournamentId = AppUtils.optInt(json, "id", 0);
		name = AppUtils.optString(json, "name", "");
		description = AppUtils.optString(json, "description", "");
		gameId = AppUtils.optString(json, "gameId", "");
		templateId = AppUtils.optInt(json, "templateId", 0);
		type = AppUtils.optInt(json, "type", 0);
		state = AppUtils.optInt(json, "state", 0);
		maxNumOfPlayers = AppUtils.optInt(json, "maxNumOfPlayers", 0);
		entryFee = AppUtils.optDouble(json, "entryFee", 0.0D);
		prize = AppUtils.optDouble(json, "prize", 0.0D);
		// A missing prizePoints key defaults to 3750, not 0.
		prizePoints = AppUtils.optInt(json, "prizePoints", 3750);
		rewardPoints = AppUtils.optInt(json, "rewardPoints", 0);
		entryPoints = AppUtils.optInt(json, "entryPoints", 0);
		timeout = AppUtils.optInt(json, "timeout", 0);
		secondsToExpire = AppUtils.optInt(json, "secondsToExpire", 0);
		expire = AppUtils.optDate(json, "expire", (Date)null);
		dateCreated = AppUtils.optDate(json, "dateCreated", (Date)null);
		numOfPrizes = AppUtils.optInt(json, "numOfPrizes", 0);
		players = new java.util.ArrayList();
		JSONArray jarrey;
		JSONObject tp;
		// A malformed player element stops parsing and logs the error, and the players added
		// before it are kept.
		if (!json.isNull("players")) {
			try
			{
				jarrey = json.getJSONArray("players");
				if (jarrey != null)
				{
					for (int i = 0; i < jarrey.length(); i++)
					{
						tp = jarrey.getJSONObject(i);
						players.add(new TournamentPlayer(tp));
					}
				}
			}
			catch (JSONException e)
			{
				AppUtils.logError(Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT), e);
				e.printStackTrace();
			}
		}
		prizes = new java.util.ArrayList();
		// Prizes go through the AppUtils helpers instead: a missing array leaves the list empty,
		// and elements the helper returns as null are skipped.
		jarrey = AppUtils.getJsonArray(json, "prizes");
		if (jarrey != null)
		{
			for (int i = 0; i < jarrey.length(); i++)
			{
				tp = AppUtils.getJsonObject(jarrey, i);
				if (tp != null) {
					prizes.add(new TournamentPrize(tp));
				}
			}
		}
		rules.clear();
		rules.putAll(AppUtils.optStringMap(json, "rules", "metricName", "sortOrder"));
		synchronous = AppUtils.optBoolean(json, "synchronous", false);
		reEntry = AppUtils.optBoolean(json, "reEntry", false);
		locked = AppUtils.optBoolean(json, "locked", false);
		needsFullReg = AppUtils.optBoolean(json, "needsFullReg", false);
		AppUtils.optBoolean(json, "promptForReg", false);
		isNew = AppUtils.optBoolean(json, "isNew", false);
		bannerText = AppUtils.optString(json, "bannerText", null);
		relock = AppUtils.optBoolean(json, "relock", false);
		// visible is true unless the JSON sets it otherwise.
		visible = AppUtils.optBoolean(json, "visible", true);
		guidedSortPriority = AppUtils.optInt(json, "guidedSortPriority", 0);
	}

	/**
	 * True when the tournament is full and every player has status 4 or 2. With maxNumOfPlayers 2
	 * and statuses 4 and 2 it returns true, but a single player with status 1 makes it false.
	 */
	public final boolean canStart()
	{
		boolean allFinished = true;
		for (TournamentPlayer tp : players) {
			if ((tp.status != 4) && (tp.status != 2))
			{
				allFinished = false;
				break;
			}
		}
		return (isFull()) && (allFinished);
	}

	/**
	 * Uses exact equality, so a player list longer than maxNumOfPlayers also counts as not full,
	 * and an empty list counts as full only when maxNumOfPlayers is 0.
	 */
	public final boolean isFull()
	{
		return players.size() == maxNumOfPlayers;
	}

	public final boolean isSoloType()
	{
		return type == 1;
	}

	/**
	 * All values are strings: an entryFee of 2.5 becomes "2.5" and 0 becomes "0.0", and a null
	 * name is stored as a null value.
	 */
	public final Map<String, String> getAnalyticsParams()
	{
		Map tp = new HashMap();
		tp.put("TournamentId", String.valueOf(tournamentId));
		tp.put("TemplateId", String.valueOf(templateId));
		tp.put("Name", name);
		tp.put("CashEntryFee", String.valueOf(entryFee));
		tp.put("PointsEntryFee", String.valueOf(entryPoints));
		tp.put("MaxPlayers", String.valueOf(maxNumOfPlayers));
		tp.put("TournamenType", synchronous ? "Synchronous" : "Asynchrounous");
		return tp;
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * Only the fields written here survive a round trip; pinned, featured, isNew, unlockAnimated
	 * and bannerText come back with their defaults.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(tournamentId);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(gameId);
		dest.writeInt(templateId);
		dest.writeInt(type);
		dest.writeBooleanArray(new boolean[] { synchronous, reEntry });
		dest.writeInt(state);
		dest.writeInt(maxNumOfPlayers);
		dest.writeDouble(entryFee);
		dest.writeDouble(prize);
		dest.writeInt(prizePoints);
		dest.writeInt(rewardPoints);
		dest.writeInt(entryPoints);
		dest.writeInt(timeout);
		dest.writeInt(secondsToExpire);
		dest.writeLong(expire != null ? expire.getTime() : 0L);
		dest.writeLong(dateCreated != null ? dateCreated.getTime() : 0L);
		dest.writeInt(numOfPrizes);
		dest.writeList(players);
		dest.writeList(prizes);
		dest.writeBooleanArray(new boolean[] { locked, needsFullReg, relock, visible });
		dest.writeInt(guidedSortPriority);
		Bundle b = new Bundle();
		b.putSerializable("rules", rules);
		dest.writeBundle(b);
	}

	/**
	 * True if either cash amount is positive: entryFee 0 with prize 10 gives true, while a
	 * tournament with only points gives false.
	 */
	public final boolean hasMonetaryValue()
	{
		return (entryFee > 0.0D) || (prize > 0.0D);
	}

	/**
	 * TextUtils.isEmpty treats both null and the empty string as having no banner.
	 */
	public final boolean hasBannerText(){
		return !TextUtils.isEmpty(this.bannerText);
	}

	static
	{
		new TournamentPrizeComparator();
		new TournamentPointsComparator();
	}
}
