/*
 * Opens the game history screen from the receiver's activity when the results notification is
 * tapped, reading that activity through the receiver each time.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;

final class NotificationClickListener implements View.OnClickListener {
	private ResultBroadcastReceiver receiver;

	NotificationClickListener(ResultBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onClick(View v) {
		this.receiver.activity.startActivity(HomeActivity.createGameHistoryIntent(receiver.activity));
	}
}
