/*
 * The repeating root check run by RootDetector. On a rooted device a run aborts the game, opens
 * the root warning screen in a new task and removes pending checks. Otherwise it schedules itself
 * again on the detector's handler ten seconds later.
 */
package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.ui.RootDialogActivity;

final class RootCheckTask implements Runnable {

	private RootDetector detector;

	RootCheckTask(RootDetector rootDetector) {
		this.detector = rootDetector;
	}

	@Override
	public final void run() {
		AppUtils.log("anticheat.Root", "Checking for root access...");
		if (AppUtils.isRooted()) {
			Lanravo.abortGame(this.detector.getActivity());
			Intent rootIntent = new Intent(detector.getActivity(), RootDialogActivity.class);
			rootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			detector.getActivity().startActivity(rootIntent);
			detector.handler.removeCallbacks(detector.rootCheckTask);
		} else {
			this.detector.handler.postDelayed(this.detector.rootCheckTask, 10000);
		}
	}
}
