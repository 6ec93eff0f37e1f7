/*
 * Rebuilds the taunt screen's list from a server result. It hides the progress indicator and marks
 * the data as loaded, then clears the items and counters and refills them, unlocked taunts first
 * and locked ones after. Unlocked taunts raise both the collected and total counts, locked ones
 * only the total; for example, 3 unlocked and 2 locked end at 3 and 5.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.TauntActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Taunt listener
 */
public final class TauntListLoadHandler implements Handler.Callback {

	private TauntActivity activity;

	public TauntListLoadHandler(TauntActivity activity) {

		this.activity = activity;
	}

	@Override public boolean handleMessage(Message message) {

		activity.getActionBarHelper().hideProgress();

		// Set even when obj is null, so a missing result still counts as loaded.
		TauntActivity.setDataLoaded(this.activity, true);

		JSONObject result = (JSONObject) message.obj;

		if (result != null) {

			JSONObject tauntWrapper = AppUtils.getJsonObject(result, "taunts");
			JSONArray unlocked = AppUtils.getJsonArray(tauntWrapper, "unlockedTaunts");
			JSONArray locked = AppUtils.getJsonArray(tauntWrapper, "lockedTaunts");

			TauntActivity.resetCollectedCount(this.activity, 0);
			TauntActivity.resetTotalCount(this.activity, 0);
			TauntActivity.getTauntItems(this.activity).clear();

			int i;
			for (i = 0; i < unlocked.length(); i++) {

				TauntActivity.getTauntItems(this.activity).add(
						new ShopItem(AppUtils.getJsonObject(unlocked, i), true)
				);

				TauntActivity.incrementTotalCount(this.activity);
				TauntActivity.incrementCollectedCount(this.activity);
			}

			for (i = 0; i < locked.length(); i++) {

				TauntActivity.getTauntItems(this.activity).add(
						new ShopItem(AppUtils.getJsonObject(locked, i), false)
				);

				TauntActivity.incrementTotalCount(this.activity);
			}

			activity.applyOrientation();
		}

		return true;
	}
}
