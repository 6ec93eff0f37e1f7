/*
 * Waits for the first location fix during a tournament join, then stops the timeout, reverse
 * geocodes the fix and lets GeocodeCallback finish the join. The done flag is created by
 * TournamentJoinHandler and shared, so only one fix is acted on.
 */
package com.lanravo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.lanravo.android.io.NetworkTaskManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GeoLocationListener implements LocationProviderListener {
	private AtomicBoolean done;
	/**
	 * Package-private so GeocodeCallback can read it to complete the join; the same holds for
	 * progressDialog, taskManager and tournament.
	 */
	final Activity activity;
	private LocationProvider locationFinder;
	private CountDownTimer timer;
	final ProgressDialog progressDialog;
	final NetworkTaskManager taskManager;
	final Tournament tournament;

	public GeoLocationListener(AtomicBoolean done,
							   Activity activity,
							   LocationProvider locationFinder,
							   CountDownTimer timer,
							   ProgressDialog progressDialog,
							   NetworkTaskManager taskManager,
							   Tournament tournament) {
		this.done = done;
		this.activity = activity;
		this.locationFinder = locationFinder;
		this.timer = timer;
		this.progressDialog = progressDialog;
		this.taskManager = taskManager;
		this.tournament = tournament;
	}

	@Override
	public final void onLocationChanged(Location location) {
		// compareAndSet lets exactly one call through even if several fixes arrive; later calls
		// see true and do nothing.
		if (done.compareAndSet(false, true)) {
			AppUtils.trackEvent(activity, "Tournament Join: Geo Success", null);
			locationFinder.removeListener(this);
			// Cancelling here keeps GeoTimeoutTimer.onFinish from also joining with a null
			// location.
			timer.cancel();

			// Perform a reverse geo lookup, and fall back to this if it fails
			GeocodeTask geocodeTask = new GeocodeTask(activity,
					location.getLatitude(), location.getLongitude(),
					new GeocodeCallback(this, location));
			// The result arrives in GeocodeCallback, which joins with or without address details.
			geocodeTask.execute();
		}
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		// Not needed
	}

	@Override
	public final void onProviderEnabled(String provider) {
		// Not needed
	}

	@Override
	public final void onProviderDisabled(String provider) {
		// Not needed
	}

	@Override
	public final void onProvidersUnavailable() {
		// Not needed
	}
}
