/*
 * Reloads the profile of the given ProfileActivity whenever a broadcast it is registered for
 * arrives, ignoring the intent's contents.
 */
package com.lanravo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.android.client.ui.ProfileActivity;

public final class ProfileRefreshReceiver extends BroadcastReceiver {

	private ProfileActivity activity;

	public ProfileRefreshReceiver(ProfileActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		activity.loadProfile();
	}
}
