/*
 * Refreshes the current user from a user-load response. Failures and non-success statuses are
 * ignored, leaving the previous user in place.
 */
package com.lanravo;

import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

public final class UserLoadCallback implements ApiClient.ResponseCallback {
    
    private BaseActivity activity;
    
    public UserLoadCallback(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onResponse(int requestId, ApiResponse response) {
        if (response.success) {
            JSONObject jsonData = (JSONObject)response.resultReferences;
            jsonData = AppUtils.getJsonObject(jsonData, "user");
            // The new user is installed first because the save and the session sync both read it
            // back through getCurrentUser.
            BaseActivity.setCurrentUser(activity, new User(jsonData));
            BaseActivity.getCurrentUser(activity).saveToDatabase(activity);
            BaseActivity.getSessionHelper(activity).syncWithUser(BaseActivity.getCurrentUser(activity));
        }
    }

    @Override
    public final void onFailure(int requestId, String error) {
        // no implementation
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // no implementation
    }

}
