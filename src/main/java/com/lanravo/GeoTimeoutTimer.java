/*
 * Counts down the wait for a location fix and rotates the progress dialog's message on each tick.
 * When time runs out it dismisses the dialog and joins the tournament with a null location.
 */
package com.lanravo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.CountDownTimer;

import com.lanravo.android.io.NetworkTaskManager;

public final class GeoTimeoutTimer extends CountDownTimer {
	/**
	 * Index of the message for the next tick, starting at 0 and only ever incremented.
	 */
	private int tickIndex;
	private String[] messages;
	private Activity activity;

	private ProgressDialog progressDialog;
	private NetworkTaskManager taskManager;
	private Tournament tournament;

	public GeoTimeoutTimer(long millisInFuture,
			long countDownInterval,
			String[] messages,
			ProgressDialog progressDialog,
			Activity activity,
			NetworkTaskManager taskManager,
			Tournament tournament) {

		super(millisInFuture, countDownInterval);
		tickIndex = 0;

		this.messages = messages;
		this.progressDialog = progressDialog;
		this.activity = activity;
		this.taskManager = taskManager;
		this.tournament = tournament;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		String next;
		// Past the end of messages the last one repeats: with three messages, a fourth tick shows
		// messages[2] again, so messages must not be empty.
		if (tickIndex < messages.length) {
			next = messages[tickIndex];
		} else {
			next = messages[messages.length - 1];
		}
		progressDialog.setMessage(next);
		tickIndex++;
	}

	@Override
	public final void onFinish() {
		AppUtils.trackEvent(activity, "Tournament Join: Geo Timed Out", null);
		progressDialog.dismiss();
		// Timing out does not abort the join; it goes ahead without location data.
		AppUtils.joinWithLocation(activity, taskManager, tournament, null);
	}
}
