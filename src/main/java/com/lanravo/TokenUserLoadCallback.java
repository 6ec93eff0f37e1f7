/*
 * Finishes a token login. On a successful response it saves the returned "user" object to the
 * database, and onResponse then always launches home. On failure, a 401 sends the user to login
 * and any other status code does nothing.
 */
package com.lanravo;

import com.lanravo.android.client.ui.ManagerJamesActivity;
import com.lanravo.android.core.User;

import org.json.JSONObject;

public final class TokenUserLoadCallback implements ApiClient.ResponseCallback {
    private DeviceIdLoader.LoginRouter holder;

    public TokenUserLoadCallback(DeviceIdLoader.LoginRouter holder) {
        this.holder = holder;
    }

    @Override
    public final void onResponse(int statusCode, ApiResponse response) {
        if (response.success) {
            JSONObject user = AppUtils.getJsonObject((JSONObject) response.resultReferences, "user");
            new User(user).saveToDatabase(this.holder.activity);
        }

        // Home is launched even when the response is not successful.
        ManagerJamesActivity.launchHome(this.holder.activity);
    }

    @Override
    public final void onSuccess(ApiResponse response) {
    }

    @Override
    public final void onFailure(int statusCode, String errors) {
        if (statusCode == 401) {
            ManagerJamesActivity.login(this.holder.activity);
        }
    }
}
