/*
 * Hides a gamer optimistically. It first removes the profile from group 0 and refreshes the list,
 * then sends a GAMERS_HIDE request. A failure restores the gamer through HideGamerFailureHandler;
 * success needs no further work.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

final class HideGamerClickListener implements View.OnClickListener {
	private HiddenGamersAdapter adapter;
	private UserProfile gamer;

	HideGamerClickListener(HiddenGamersAdapter adapter, UserProfile gamer) {
		this.adapter = adapter;
		this.gamer = gamer;
	}

	public final void onClick(View paramView) {
		// remove matches by equals and drops only the first matching profile. If nothing matches,
		// the list is left unchanged.
		this.adapter.groups.get(0).gamers
				.remove(this.gamer);
		this.adapter.notifyDataSetChanged();
		NoOpMessageHandler successCallback = new NoOpMessageHandler(this.adapter);
		// The error path restores the gamer.
		Handler.Callback errorCallback = new HideGamerFailureHandler(this.adapter, this.gamer);
		NetworkTaskManager manager = this.adapter.activity.getNetworkTaskManager();
		User user = this.adapter.user;
		String gamerId = this.gamer.username;
		if (user == null) {
			// Not logged in: report as unauthorized
			Message message = new Message();
			// The error callback runs synchronously here. It restores the gamer and shows the
			// error without any network call.
			message.what = 401;
			errorCallback.handleMessage(message);
		} else {
			Map<String, Object> params = new HashMap<>();
			params.put("cmd", "hide");
			params.put("username", user.username);
			// The gamerId key carries the target gamer's username.
			params.put("gamerId", gamerId);
			AppUtils.sendRequest(NetworkTaskManager.RequestType.GAMERS_HIDE, manager, params,
					successCallback, errorCallback);
		}
	}
}
