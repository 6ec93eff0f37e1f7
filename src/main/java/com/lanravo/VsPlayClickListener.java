/*
 * Handles the Play Now tap on the versus screen. It disables the button and closes the prize
 * drawer if it is open. With auto start, it cancels the timer and either launches at once or, if
 * the ticker is still above the end value, snaps the ticker to that value and restarts the fade
 * before resuming ticks. Without auto start, it starts the fade and the ticks.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.VsActivity;

/*
 * the listener for when the Play Now button is tapped
 */
public final class VsPlayClickListener implements View.OnClickListener {

	private VsActivity activity;

	public VsPlayClickListener(VsActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Disabled first so that a second tap cannot run this handler again.
		v.setEnabled(false);
		if (VsActivity.isDoubleTapInstant(this.activity)) {
			VsActivity.getStartButtonOverlay(this.activity).setVisibility(View.VISIBLE);
		}

		if (VsActivity.getPrizeListDrawer(this.activity).isOpened()) {
			VsActivity.getPrizeListDrawer(this.activity).animateClose();
		}

		if (VsActivity.isAutoStart(this.activity)) {

			VsActivity.getCountdownTimer(this.activity).cancel();

			if (VsActivity.isStartButtonInstant(this.activity))
				VsActivity.launchTournament(this.activity);
			else {

				VsActivity.getFadeAnimator(this.activity).cancel();

				if (VsActivity.getTickerSeconds(this.activity) > VsActivity.getEndSeconds(this.activity)) {
					// User tapped while fade was in progress
					VsActivity.setTickerSeconds(this.activity, VsActivity.getEndSeconds(this.activity));
					VsActivity.showTickerValue(this.activity, VsActivity.getTickerSeconds(this.activity));
					VsActivity.resetFadeAnimation(this.activity);
					VsActivity.getFadeAnimator(this.activity).start();
				}

				VsActivity.resumeCountdownTicks(this.activity);
			}
		} else {

			VsActivity.getFadeAnimator(this.activity).start();
			VsActivity.resumeCountdownTicks(this.activity);
		}
	}
}
