/*
 * Rebuilds the search result list from the "matchedNotables" array in message.obj, leaving out the
 * signed-in user, then clears the pending retry.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.GamersSearchActivity;
import com.lanravo.android.core.User;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchResultsHandler implements Handler.Callback {
    private GamersSearchActivity activity;

    public SearchResultsHandler(GamersSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        JSONArray array = AppUtils.getJsonArray((JSONObject) message.obj, "matchedNotables");
        // Without the array the previous results stay in the list.
        if (array != null) {
            User me = this.activity.getCurrentUser();
            GamersSearchActivity.getGamers(this.activity).clear();
            for(int i = 0; i < array.length(); i++) {
                UserProfile profile = new UserProfile(AppUtils.getJsonObject(array, i));
                // The signed-in user is left out of the results
                if (!profile.username.equals(me.username)) {
                    GamersSearchActivity.getGamers(this.activity).add(profile);
                }
            }
        }

        this.activity.clearRetryPending();
        return true;
    }
}
