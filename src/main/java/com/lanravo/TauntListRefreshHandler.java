/*
 * Refills the taunt screen's items and counters from a server result without touching the progress
 * indicator or the loaded flag, and returns false so the Handler's own handling still runs.
 * Existing items and counts are cleared first. Unlocked taunts are added before locked ones and
 * raise both counts, while locked ones raise only the total.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.TauntActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Taunt Listener
 */
public final class TauntListRefreshHandler implements Handler.Callback {

	private TauntActivity activity;

	public TauntListRefreshHandler(TauntActivity activity) {

		this.activity = activity;
	}

	@Override public boolean handleMessage(Message message) {

		JSONObject result = (JSONObject) message.obj;

		// A null result leaves the current list and counts unchanged.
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

				TauntActivity.incrementCollectedCount(this.activity);
				TauntActivity.incrementTotalCount(this.activity);
			}

			for (i = 0; i < locked.length(); i++) {

				TauntActivity.getTauntItems(this.activity).add(
					new ShopItem(AppUtils.getJsonObject(locked, i), false)
				);

				TauntActivity.incrementTotalCount(this.activity);
			}

			activity.applyOrientation();
		}

		return false;
	}
}
