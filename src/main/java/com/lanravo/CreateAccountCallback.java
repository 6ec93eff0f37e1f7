/*
 * Handles the result of an account-creation request made from AuthenticationActivity with a Google
 * token. On success it builds a User from the response's "user" object and saves it. It then
 * records the registration type in SessionStore and the login provider as google, and hands the
 * user to the activity. On failure it maps the status to a reason, shows the server message and
 * tracks a failed event.
 */
package com.lanravo;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.lanravo.android.client.ui.AuthenticationActivity;
import com.lanravo.android.core.User;

import java.util.Map;

import org.json.JSONObject;

public final class CreateAccountCallback implements ApiClient.ResponseCallback {
    
    private AuthenticationActivity activity;
    /**
     * Event properties supplied by the caller. Failure paths add a "Failure Reason" entry, so the
     * caller's map object carries that key afterwards.
     */
    private Map failureParams;
    private String token;
    
    public CreateAccountCallback(AuthenticationActivity activity, Map failureParams, String token) {
        this.activity = activity;
        this.failureParams = failureParams;
        this.token = token;
    }

    @Override
    public final void onFailure(int requestId, String error) {
        failureParams.put("Failure Reason", "Network Error");
        AppUtils.trackEvent(activity, "Create Account Failed", failureParams);
        AuthenticationActivity.getProgressDialog(activity).dismiss();
        // Request id 2030 gets a generic alert dialog instead of an error dialog built from the
        // message.
        if (requestId == 2030) {
            AppUtils.createAlertDialog(activity).show();
        } else {
            AppUtils.createErrorDialog(activity, error, requestId).show();
        }
    }

    @Override
    public final void onResponse(final int requestId, ApiResponse response) {
        // Dismissed first so every branch below starts without the progress dialog.
        AuthenticationActivity.getProgressDialog(activity).dismiss();
        if (response.success) {
            AppUtils.trackEvent(activity, "Create Account Success", failureParams);
            TrackerHolder.getTracker(activity).trackAction("registration");
            JSONObject jsonData = (JSONObject) response.resultReferences;
            jsonData = AppUtils.getJsonObject(jsonData, "user");
            User user = new User(jsonData);
            user.saveToDatabase(activity);
            SessionStore.getInstance().put("userRegType", user.type.toString());
            SessionManager.setLoginProvider(activity, "google");
            activity.onUserUpdated(user);
        } else {
            String failureType = null;
            if (response.status == 42) {
                failureType = "Email Already In Use";
                // Status 42 clears the Plus client's default account and cycles its connection,
                // leaving it disconnected.
                AuthenticationActivity.getPlusClient(activity).clearDefaultAccount();
                AuthenticationActivity.getPlusClient(activity).disconnect();
                AuthenticationActivity.getPlusClient(activity).connect();
                AuthenticationActivity.getPlusClient(activity).disconnect();
            } else if (response.status == 4002) {
                failureType = "Email Not Valid";
            } else if (response.status == 301 || response.status == 302) {
                failureType = "OAuth Error";
                // Removes the cached token so a later fetch does not hand back the same one.
                GoogleAuthUtil.invalidateToken(activity, token);
            } else {
                failureType = "Unknown: " + response.status;
            }
            
            AppUtils.createErrorDialog(activity, response.message, -1).show();
            failureParams.put("Failure Reason", failureType);
            AppUtils.trackEvent(activity, "Create Account Failed", failureParams);
        }
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // no implementation
    }
    
}
