/*
 * Handles the regen-points reply for a StreamFragment. A successful reply with a result object
 * stores a ClaimablePoints built from regenPoints, refreshes the text and restarts the fragment's
 * countdown timer. Failures and unsuccessful replies change nothing.
 */
package com.lanravo;

import com.lanravo.android.client.ui.fragment.StreamFragment;

import java.util.Timer;

import org.json.JSONObject;

public final class RegenTimerCallback implements ApiClient.ResponseCallback{
		private StreamFragment fragment;

	public RegenTimerCallback(StreamFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onFailure(int i, String s) {
	}

	@Override
	public final void onResponse(int i, ApiResponse apiResponse) {
		if (apiResponse.success) {
			JSONObject ref = (JSONObject) apiResponse.resultReferences;
			if (ref != null) {
				JSONObject pointsObject = AppUtils.getJsonObject(ref, "regenPoints");
				StreamFragment.setZGenStatus(fragment, new ClaimablePoints(pointsObject));

				StreamFragment.updateZGenText(fragment);
				// The old Timer is cancelled and purged before it is replaced, because a cancelled
				// Timer cannot schedule again and two live timers would both tick.
				StreamFragment.getRefreshTimer(fragment).cancel();
				StreamFragment.getRefreshTimer(fragment).purge();

				StreamFragment.setRefreshTimer(fragment, new Timer());
				// The first tick comes after 1000 ms, then one every 1000 ms.
				StreamFragment.getRefreshTimer(fragment).schedule(fragment.new CountdownTask(1), 1000L, 1000L);
			}
		}
	}

	@Override
	public final void onSuccess(ApiResponse oResult)
	{
	}
}
