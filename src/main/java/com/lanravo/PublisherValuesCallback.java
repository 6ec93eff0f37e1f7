/*
 * Once the client connection is ready, this stores the given values in the SessionStore under
 * PUBLISHER_DEFINED_VALUES. It does so only when a saved CURRENT_TOURNAMENT object loads for the
 * activity; otherwise nothing is stored.
 */
package com.lanravo;

import android.app.Activity;

import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;

public final class PublisherValuesCallback implements
		LanravoClientService.ClientConnectionListener {
	private Activity activity;
	private HashMap values;

	public PublisherValuesCallback(Activity activity, HashMap values) {
		this.activity = activity;
		this.values = values;
	}

	public final void onClientReady(GameSession event,
			NetworkTaskManager manager) {
		CurrentTournament tournament = (CurrentTournament) AppUtils.loadObject(activity, "CURRENT_TOURNAMENT");
		if (tournament != null) {
			SessionStore.getInstance().put("PUBLISHER_DEFINED_VALUES", values);
		}

	}
}
