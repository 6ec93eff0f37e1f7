package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.GamersInviteActivity;

/**
 * Sends invites for the contacts currently selected in the adapter.
 */
public final class GamersInviteSendClickListener implements View.OnClickListener {
	private GamersInviteActivity activity;
	
	public GamersInviteSendClickListener(GamersInviteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		GamersInviteActivity.getAdapter(activity).sendInvites();
	}
}
