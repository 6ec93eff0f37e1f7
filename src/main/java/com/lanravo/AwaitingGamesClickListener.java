/*
 * Click handler for an awaiting match's play buttons: on the home screen it switches to the games
 * section, and on any other activity a click does nothing.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.HomeActivity;

final class AwaitingGamesClickListener implements View.OnClickListener {

	private BaseActivity activity;

	AwaitingGamesClickListener(AwaitingMatchHolder awaitingMatchHolder, BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (this.activity instanceof HomeActivity) {
			((HomeActivity) this.activity).showSection(HomeActivity.Section.GAMES);
		}
	}
}
