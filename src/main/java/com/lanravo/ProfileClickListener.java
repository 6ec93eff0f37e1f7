/*
 * Opens the profile screen for one player entry: a click builds a ProfileActivity intent from the
 * entry's secUserId and starts it from the stored context.
 */
package com.lanravo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.ProfileActivity;

final class ProfileClickListener implements View.OnClickListener {

	private Context context;
	private PlayerEntry player;

	ProfileClickListener(ExpandedPlayerHolder expandedPlayerHolder, Context context, PlayerEntry player) {
		this.context = context;
		this.player = player;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = ProfileActivity.createIntent(context, player.secUserId);
		context.startActivity(intent);
	}
}
