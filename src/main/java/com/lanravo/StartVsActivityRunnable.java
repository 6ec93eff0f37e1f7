/*
 * Run on the UI thread by WelcomeTimerTask. Opens VsActivity without transition animation, passing
 * the task's tournament and a true first_use flag, then finishes the welcome activity.
 */
package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.ui.VsActivity;

final class StartVsActivityRunnable implements Runnable {
	private WelcomeTimerTask task;
	
	/** Constructor. */
	StartVsActivityRunnable(WelcomeTimerTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		Intent intent = new Intent(task.activity, VsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("tournament", task.tournament);
		intent.putExtra("first_use", true);
		task.activity.startActivity(intent);
		task.activity.finish();
	}
}
