package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;

/**
 * Opens the full results section, but only when the host is the home activity.
 */
final class ExpandResultsClickListener implements View.OnClickListener {
	private GameResultsAdapter adapter;

	ExpandResultsClickListener(GameResultsAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View paramView) {
		if (adapter.activity instanceof HomeActivity) {
			((HomeActivity) adapter.activity)
					.showSection(HomeActivity.Section.RESULTS);
		}

	}
}
