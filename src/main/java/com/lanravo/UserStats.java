/*
 * Carries a user's statistics, parsed from JSON or passed between components in a Parcel. The
 * constructor flattens the nested activeTaunt object into activeTauntText and reads scores, counts
 * and the join date with zero or null defaults. writeToParcel and the private Parcel constructor
 * use the same field order, including the private highestScore, and must change together.
 */
package com.lanravo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONObject;

public final class UserStats implements Parcelable {
	
	public static final Parcelable.Creator<UserStats> CREATOR = new UserStatsCreator();
    public String activeTauntText;
    public double meanScore;
    public double bestScore;
    public long totalPlayed;
    public long wins;
    public long winStreak;
    public double winRatio;
    public String recentGames;
    public Date dateJoined;
    public int rank;
    public String profilePictureUrl;
    public String username;
    private double highestScore;
    
    /**
     * Package-private bridge for UserStatsCreator; the byte is ignored and only selects this
     * overload to reach the private Parcel constructor.
     */
    UserStats(Parcel parcel, byte b){
    	this(parcel);
    }

    public UserStats(JSONObject json) {
    	this.username = AppUtils.optString(json, "username", null);
    	// activeTauntText stays null when the JSON has no activeTaunt object.
    	JSONObject taunt = AppUtils.getJsonObject(json, "activeTaunt");
        if(taunt!=null){
        	this.activeTauntText = AppUtils.optString(taunt, "text", null);
        }	
    	this.meanScore = AppUtils.optDouble(json, "meanScore", 0D);
        this.highestScore = AppUtils.optDouble(json, "highestScore", 0D);
        this.bestScore = AppUtils.optDouble(json, "bestScore", 0D);
        this.totalPlayed = AppUtils.optLong(json, "totalPlayed", 0L);
        this.wins = AppUtils.optLong(json, "wins", 0L);
        this.winStreak = AppUtils.optLong(json, "winStreak", 0L);
        this.winRatio = AppUtils.optDouble(json, "winRatio", 0D);
        this.recentGames = AppUtils.optString(json, "recentGames", null);
        this.dateJoined = AppUtils.optDate(json, "dateJoined", (Date)null);
        this.profilePictureUrl = AppUtils.optString(json, "profilePictureUrl", null);
        this.rank = AppUtils.optInt(json, "rank", 0);
    }
    
    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(this.username);
        dest.writeString(this.activeTauntText);
    	dest.writeDouble(this.meanScore);
    	dest.writeDouble(this.highestScore);    	
    	dest.writeDouble(this.bestScore);
    	dest.writeLong(this.totalPlayed);
    	dest.writeLong(this.wins);
    	dest.writeLong(this.winStreak);
    	dest.writeDouble(this.winRatio);
    	dest.writeString(this.recentGames);
    	// A null dateJoined is written as 0 and read back as a Date at time 0 rather than as null.
    	dest.writeLong(this.dateJoined != null ? this.dateJoined.getTime() : 0L);
    	dest.writeInt(this.rank);    	
    	dest.writeString(this.profilePictureUrl); 
    
    }

    private UserStats(Parcel in) {
    	this.username = in.readString();
        this.activeTauntText = in.readString();
    	this.meanScore = in.readDouble();
    	this.highestScore = in.readDouble();
    	this.bestScore = in.readDouble();
    	this.totalPlayed = in.readLong();
    	this.wins = in.readLong();
    	this.winStreak =  in.readLong();
    	this.winRatio = in.readDouble();
    	this.recentGames = in.readString();
    	this.dateJoined = new Date(in.readLong());
    	this.rank = in.readInt();
    	this.profilePictureUrl = in.readString();
    }
}
