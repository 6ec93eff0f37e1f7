package com.lanravo;

import com.lanravo.android.client.ui.WelcomeToLanravoActivity;

import java.util.TimerTask;

/**
 * Allows us to delay display.
 */
public final class WelcomeTimerTask extends TimerTask {
	/** The tournament. */
	final Tournament tournament;
	
	/** The activity which owns the task. */
	final WelcomeToLanravoActivity activity;
	
	/** Constructor. */
	public WelcomeTimerTask(WelcomeToLanravoActivity activity, Tournament tournament) {
		// The activity is held so the task can post back to its UI thread.
		this.activity = activity;
		this.tournament = tournament;
	}

	/* 
	 * Time to jump to the Vs. screen.
	 */
	@Override
	public final void run() {
		// TimerTask runs on a timer thread; starting activities must happen on the UI thread.
		this.activity.runOnUiThread(new StartVsActivityRunnable(this));
	}
}
