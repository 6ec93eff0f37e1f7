/*
 * Reads the noted flag from the message's JSON object, treating a missing flag as false, then
 * stores it as the friend state and refreshes the action buttons.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.ProfileActivity;

import org.json.JSONObject;

public final class ProfileNotedHandler implements Handler.Callback
{
	private ProfileActivity activity;

	public ProfileNotedHandler(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		JSONObject noted = (JSONObject)msg.obj;
		ProfileActivity.setFriend(activity, AppUtils.optBoolean(noted, "noted", false));
		activity.updateActionButtons();

		return true;
	}
}
