package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.LanravoDialogActivity;

/**
 * The failure callback of a hide request for one gamer.
 */
final class HideGamerFailureHandler implements Handler.Callback {
	private HiddenGamersAdapter adapter;
	private UserProfile gamer;

	HideGamerFailureHandler(HiddenGamersAdapter adapter, UserProfile gamer) {
		this.adapter = adapter;
		this.gamer = gamer;
	}

	/**
	 * Undoes the optimistic hide by re-adding the gamer at the end of group 0, then shows the
	 * error. A null msg.obj is shown as an empty message.
	 */
	public final boolean handleMessage(Message paramMessage) {
		adapter.groups.get(0).gamers.add(this.gamer);
		// The list is refreshed before the dialog opens, so the gamer is already back behind it.
		adapter.notifyDataSetChanged();
		LanravoDialogActivity.showErrorDialog(adapter.activity,
				paramMessage.what,
				paramMessage.obj == null ? "" : paramMessage.obj.toString());
		// Returning true marks the message as handled.
		return true;
	}
}
