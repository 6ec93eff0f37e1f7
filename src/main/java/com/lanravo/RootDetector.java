/*
 * Anti-cheat module that runs RootCheckTask on its own handler. Starting an activity marks the
 * module active and schedules the first check ten seconds later. Stopping the activity or the
 * module removes any pending check, which ends the ten-second loop.
 */
package com.lanravo;

import android.app.Activity;
import android.os.Handler;

public final class RootDetector extends AntiCheatModule {

	Handler handler = new Handler();
	Runnable rootCheckTask = new RootCheckTask(this);

	public RootDetector(GameSession parent) {
		super(parent);
	}

	@Override
	public final boolean isEnabled() {
		return false;
	}

	@Override
	public final void onActivityStarted(Activity activity, String token) {
		super.onActivityStarted(activity, token);
		if (!active) {
			active = true;
		}
		handler.postDelayed(rootCheckTask, 10000);
	}

	@Override
	public final void onActivityStopped(Activity activity, String token) {
		super.onActivityStopped(activity, token);
		handler.removeCallbacks(rootCheckTask);
	}

	@Override
	public final void stop() {
		super.stop();
		handler.removeCallbacks(rootCheckTask);
	}
}
