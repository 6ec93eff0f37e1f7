/*
 * Fills the gamers screen's two groups from a load response. "recentNotables" goes into group 0
 * and "notables" into group 1, each as UserProfile entries. The loading state is cleared first;
 * afterwards the activity is marked loaded and the pending retry is cleared.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.GamersActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GamersLoadHandler implements Handler.Callback {
    private GamersActivity activity;

    public GamersLoadHandler(GamersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int responseType = message.arg1;
        GamersActivity.clearLoading(this.activity, false);

        JSONObject data = (JSONObject) message.obj;
        JSONArray recentNotables = AppUtils.getJsonArray(data, "recentNotables");
        JSONArray notables = AppUtils.getJsonArray(data, "notables");
        // A missing array leaves that group's previous gamers in place, while a present array
        // fully replaces its group.
        if (recentNotables != null) {
            GamersActivity.getGroups(this.activity).get(0).gamers.clear();
            for(int i = 0; i < recentNotables.length(); i++) {
                UserProfile gamer = new UserProfile(AppUtils.getJsonObject(recentNotables, i));
                GamersActivity.getGroups(this.activity).get(0).gamers.add(gamer);
            }
        }

        if (notables != null) {
            GamersActivity.getGroups(this.activity).get(1).gamers.clear();
            for(int i = 0; i < notables.length(); i++) {
                UserProfile notable = new UserProfile(AppUtils.getJsonObject(notables, i));
                GamersActivity.getGroups(this.activity).get(1).gamers.add(notable);
            }
        }

        // markLoaded runs whether or not either array was present.
        GamersActivity.markLoaded(this.activity, true);
        this.activity.clearRetryPending();
        return true;
    }
}
