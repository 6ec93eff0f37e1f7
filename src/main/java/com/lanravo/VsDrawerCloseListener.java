package com.lanravo;

import android.widget.SlidingDrawer;

import com.lanravo.android.client.ui.VsActivity;

/*
 * the listener for when the prize payout drawer has finished
 * closing
 */
public final class VsDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

	private VsActivity activity;

	public VsDrawerCloseListener(VsActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onDrawerClosed() {

		//Start the countdown now that the drawer has closed
		if (VsActivity.isAutoStart(this.activity)) {

			// The fade setup runs before the countdown begins, so the countdown starts from a
			// prepared fade state.
			VsActivity.resetFadeAnimation(this.activity);
			VsActivity.restartCountdown(this.activity);
		}
	}
}
