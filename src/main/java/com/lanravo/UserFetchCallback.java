/*
 * Refreshes the activity's user from a fetch response. The activity is told the fetch ended before
 * success is checked, so it hears of both outcomes. On success the user is replaced, saved to the
 * database, and synced into the session manager.
 */
package com.lanravo;

import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

/**
 * Updates the stored user from a user fetch response.
 */
public final class UserFetchCallback implements ApiClient.ResponseCallback {

    private LanravoBaseActivity activity;

    public UserFetchCallback(LanravoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
    }

    @Override
    public final void onResponse(int i, ApiResponse response) {
        activity.onUserFetchComplete();
        if (response.success) {
            JSONObject user = AppUtils.getJsonObject((JSONObject) response.resultReferences, "user");
            LanravoBaseActivity.setUser(activity, new User(user));
            // Reads the user back through the accessor, so the saved and synced object is the one
            // just set.
            LanravoBaseActivity.getStoredUser(activity).saveToDatabase(activity);
            LanravoBaseActivity.getSessionManager(activity).syncWithUser(LanravoBaseActivity.getStoredUser(activity));
        }
    }

    @Override
    public final void onFailure(int i, String s) {
    }

}
