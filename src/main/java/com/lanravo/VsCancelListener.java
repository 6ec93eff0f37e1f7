package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.VsActivity;

/*
 * the listener for when the Play Now button is tapped
 */
public final class VsCancelListener implements View.OnClickListener {

	private VsActivity activity;

	public VsCancelListener(VsActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Cancel pending task if user taps button
		VsActivity.getCountdownTimer(this.activity).cancel();
		// The timer and fade are both stopped so neither fires after the tournament launches
		// directly.
		VsActivity.getFadeAnimator(this.activity).cancel();

		VsActivity.launchTournament(this.activity);
	}
}
