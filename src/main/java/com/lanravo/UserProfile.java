/*
 * Holds a user's profile fields read from one JSON object, with strings defaulting to empty and
 * noted to false.
 */
package com.lanravo;

import org.json.JSONObject;

public final class UserProfile
{

	private String userId;
	public String secUserId;
	public String username;
	public String avatarUrl;
	public boolean noted;

	public UserProfile(JSONObject json)
	{
		userId = AppUtils.optString(json, "id", "");
		secUserId = AppUtils.optString(json, "secUserId", "");
		username = AppUtils.optString(json, "username", "");
		AppUtils.optString(json, "gameId", "");
		AppUtils.optString(json, "email", "");
		avatarUrl = AppUtils.optString(json, "avatarUrl", "");
		AppUtils.optInt(json, "visible", 0);
		noted = AppUtils.optBoolean(json, "noted", false);
	}

	/**
	 * Two profiles are equal when their userId values match, whatever the other fields hold, and
	 * hashCode uses the same field, so profiles behave consistently as HashMap or HashSet keys.
	 */
	public final boolean equals(Object o)
	{
		return (o != null) && ((o instanceof UserProfile)) && (userId.equals(((UserProfile)o).userId));
	}

	public final int hashCode()
	{
		return userId.hashCode();
	}
}
