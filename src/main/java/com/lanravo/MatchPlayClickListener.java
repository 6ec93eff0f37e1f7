/*
 * Play-button handler for active match rows: on the home screen it opens the games section, and on
 * any other activity a click does nothing.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.HomeActivity;

final class MatchPlayClickListener implements View.OnClickListener {

	private BaseActivity activity;

	MatchPlayClickListener(ActiveMatchHolder activeMatchHolder, BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (this.activity instanceof HomeActivity) {
			((HomeActivity) this.activity).showSection(HomeActivity.Section.GAMES);
		}
	}
}
