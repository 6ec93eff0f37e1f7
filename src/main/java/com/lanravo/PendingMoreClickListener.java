/*
 * Handler for the pending stream's expand control: it opens the full pending section when the
 * adapter's activity is the home screen, and otherwise does nothing.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;

final class PendingMoreClickListener implements View.OnClickListener {

	private PendingStreamAdapter pendingAdapter;

	PendingMoreClickListener(PendingStreamAdapter pendingStreamAdapter) {
		this.pendingAdapter = pendingStreamAdapter;
	}

	@Override
	public final void onClick(View view) {
		if (pendingAdapter.activity instanceof HomeActivity) {
			((HomeActivity) pendingAdapter.activity).showSection(HomeActivity.Section.PENDING);
		}	
	}

}
