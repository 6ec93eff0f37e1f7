package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.VsActivity;

/*
 * the listener for when the user taps to open the prize payout
 * drawer
 */
public final class VsOpenDrawerListener implements View.OnClickListener {

	private VsActivity activity;

	public VsOpenDrawerListener(VsActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// The drawer opens in auto-start mode, or when no countdown is running, so it never
		// interrupts a manual countdown.
		if (VsActivity.isAutoStart(this.activity) ||
			!VsActivity.isCountingDown(this.activity)) {

			//Open the drawer
			VsActivity.getPrizeListDrawer(this.activity).animateOpen();
		}
	}
}
