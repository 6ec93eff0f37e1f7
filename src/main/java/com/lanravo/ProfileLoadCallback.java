/*
 * Loads a profile from the server into the profile screen. onSuccess and onResponse both parse the
 * profile object into UserStats and call applyOrientation. onResponse also hides the progress
 * indicator, records analytics and starts the avatar download. It then either stores the fetched
 * picture URL on the signed-in user's record or marks the viewed gamer as noted. Failures hide the
 * progress indicator and show an error dialog.
 */
package com.lanravo;

import com.lanravo.android.client.ui.ProfileActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

public final class ProfileLoadCallback implements ApiClient.ResponseCallback
{
	private ProfileActivity activity;

	public ProfileLoadCallback(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onSuccess(ApiResponse response)
	{
		if (response.success)
		{
			JSONObject data = (JSONObject) response.resultReferences;
			// A successful response with no data changes nothing.
			if (data != null)
			{
				ProfileActivity.setUser(activity, new UserStats(AppUtils.getJsonObject(data, "profile")));
				activity.applyOrientation();
			}
		}
	}

	@Override
	public final void onFailure(int status, String message)
	{
		activity.getActionBarHelper().hideProgress();
		AppUtils.createErrorDialog(activity, message, status).show();
	}

	@Override
	public final void onResponse(int status, ApiResponse response)
	{
		activity.getActionBarHelper().hideProgress();
		if (response.success)
		{
			JSONObject data = (JSONObject) response.resultReferences;
			if (data != null)
			{
				ProfileActivity.setUser(activity, new UserStats(AppUtils.getJsonObject(data, "profile")));
				ProfileActivity.putAnalyticsParams(activity, ProfileActivity.getUser(activity));
				ProfileActivity.trackEvent(activity, "Profile: Loaded From Server");
				// Without a picture URL no download runs, and the avatar image is left as it is.
				if (ProfileActivity.getUser(activity).profilePictureUrl != null) {
					new AvatarDownloadTask(ProfileActivity.getUser(activity).profilePictureUrl, ProfileActivity.getAvatarSection(activity).avatarImage)
							.execute(new Void[0]);
				}
				if (activity.isOwnProfile())
				{
					// getCurrentUser reads the stored user afresh on each call, so one copy is
					// changed and saved.
					User me = activity.getCurrentUser();
					me.profilePictureUrl = ProfileActivity.getUser(activity).profilePictureUrl;
					me.saveToDatabase(activity);
				} else {
					ProfileActivity.markGamerNoted(activity, ProfileActivity.getUser(activity).username);
				}
				activity.applyOrientation();
			}
		} else {
			// The response's own status is used as the error code.
			AppUtils.createErrorDialog(activity, response.message, response.status).show();
		}
	}
}
