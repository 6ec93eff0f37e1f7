/*
 * Handles the server reply to creating an automatic anonymous account for ManagerJamesActivity. A
 * successful reply becomes a User that is stored locally, made the session user and given fresh
 * per-user flags before the welcome screen opens. Any failure is sent to analytics or shown in an
 * error dialog.
 */
package com.lanravo;

import com.lanravo.android.client.ui.ManagerJamesActivity;
import com.lanravo.android.core.User;

import java.util.HashMap;

import org.json.JSONObject;

public final class AutoAccountCallback implements ApiClient.ResponseCallback {
    private ManagerJamesActivity activity;

    public AutoAccountCallback(ManagerJamesActivity managerjamesactivity) {
        activity = managerjamesactivity;
    }

    @Override
    public final void onFailure(int i, String s) {
        HashMap hashmap = new HashMap();
        // The numeric failure code is sent as a string property of the analytics event.
        hashmap.put("code", Integer.toString(i));
        AppUtils.trackEvent(activity, "Create Account (Auto/Anon) Failed", hashmap);
        AppUtils.createErrorDialog(activity, s, i).show();
    }

    @Override
    public final void onResponse(int i, ApiResponse apiresponse) {
        if (apiresponse.success) {
            AppUtils.trackEvent(activity, "Create Account (Auto/Anon) Success", null);
            // The "user" object inside the result JSON becomes the new User.
            JSONObject jsonobject = AppUtils.getJsonObject((JSONObject) apiresponse.resultReferences, "user");
            User user = new User(jsonobject);
            // The user is saved before the session and the preferences, which are keyed on this
            // user.
            user.saveToDatabase(activity);
            // A reply with no authToken stores an empty string instead of failing.
            SessionManager.saveSession(user, AppUtils.optString((JSONObject) apiresponse.resultReferences, "authToken", ""), true, activity);
            PreferenceStore.getInstance(activity).putBoolean(user, "LANRAVO_MAT_NEEDS_FIRST_PLAY", true);
            PreferenceStore.getInstance(activity).putBoolean(user, "LANRAVO_HAS_BEEN_PROMPTED_FOR_USERNAME", false);
            PreferenceStore.getInstance(activity).putBoolean(user, "LANRAVO_HIDE_LOGIN", false);
            ManagerJamesActivity.launchWelcome(activity);
            return;
        } else {
            // A reply that arrives but reports no success carries no error code, so -1 is passed.
            AppUtils.createErrorDialog(activity, apiresponse.message, -1).show();
            return;
        }
    }

    @Override
    public final void onSuccess(ApiResponse apiresponse) {
    }
}
