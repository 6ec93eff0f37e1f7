package com.lanravo;

import android.widget.SlidingDrawer;

import com.lanravo.android.client.ui.VsActivity;

/*
 * the listener for when the prize payout drawer has finished
 * opening
 */
public final class VsDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

	private VsActivity activity;

	public VsDrawerOpenListener(VsActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onDrawerOpened() {

		//Stop the countdown
		VsActivity.stopCountdown(this.activity);
	}
}
