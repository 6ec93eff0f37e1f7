/*
 * When run, launches the tournament on the VsActivity that owns the given countdown task.
 */
package com.lanravo;

import com.lanravo.android.client.ui.VsActivity;

public final class VsTimerRunnable implements Runnable {

	private VsActivity.CountdownTask target;

	public VsTimerRunnable(VsActivity.CountdownTask target) {

		this.target = target;
	}

	@Override
	public void run() {

		VsActivity.launchTournament(target.outer);
	}
}
