/*
 * Shows a welcome screen that fades in its text and asks the server for tournament info, handing
 * the result to TournamentLoadListener. Two static helpers test whether the current user can enter
 * a given tournament, and run WelcomeTimerTask for it after a configured wait.
 */
package com.lanravo.android.client.ui;

import android.os.Bundle;
import android.view.View;

import com.lanravo.ClientProperties;
import android.animation.ObjectAnimator;
import com.lanravo.ResourceIds;
import com.lanravo.Tournament;
import com.lanravo.TournamentLoadListener;
import com.lanravo.WelcomeTimerTask;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeToLanravoActivity extends BaseActivity
{
	/**
	 * Read once, when the class loads, from the "welcome.wait_time_ms" property.
	 */
	private static final int waitTimeMs = ClientProperties.getInt("welcome.wait_time_ms");

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutId(this, "lanravo_i5_welcome_to_lanravo"));
		clearImageFilter("lanravoGOD");

		View welcomeText = findViewById(ResourceIds.getViewId(this, "lanravoWelcomeTextImage"));
		// Fades the welcome text in over 500 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(welcomeText, "alpha", 0, 1);
		animator.setDuration(500);
		animator.start();

		// Load information about the tournaments.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("format", "json");
		getNetworkManager().performRequest(NetworkTaskManager.RequestType.TOURNAMENT_INFO,
				new TournamentLoadListener(this), params);
	}

	// Back is disabled on this screen.
	@Override
	public void onBackPressed()
	{
	}

	// Check if we can use the tournament
	public static boolean isEligibleTournament(final WelcomeToLanravoActivity wtsActivity,
			final Tournament tournament)
	{
		// All five conditions must hold: the cash fee fits the balance, the points fee fits the
		// points balance, and the tournament is visible, not locked and not relocked. For example,
		// entryFee 5 with balance 4 is not eligible.
		return tournament.entryFee <= wtsActivity.getCurrentUser().balance
				&& tournament.entryPoints <= wtsActivity.getCurrentUser().pointsBalance && tournament.visible
				&& !tournament.locked && !tournament.relock;
	}

	// Waits for the configured time before continuing with the tournament.
	public static void scheduleTournamentStart(final WelcomeToLanravoActivity wtsActivity,
			final Tournament tournament)
	{
		// Each call makes a new Timer that runs the task once, after waitTimeMs, on that timer's
		// own thread.
		final Timer timer = new Timer();
		final TimerTask timerTask = new WelcomeTimerTask(wtsActivity, tournament);
		timer.schedule(timerTask, waitTimeMs);
	}
}
