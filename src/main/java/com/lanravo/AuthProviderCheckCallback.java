/*
 * Handles the server's answer on whether Google sign-in is enabled, for a sign-in running in
 * AuthenticationActivity. A success response with a boolean "google" field leads one of two ways.
 * If true, the shared progress dialog moves on to a logging-in message and the activity's Plus
 * client connects. If false, a not-supported message shows and the dialog is dismissed. Either way
 * the flag is saved in PreferenceStore. Any other outcome ends in an error dialog and a dismissed
 * progress dialog.
 */
package com.lanravo;

import com.lanravo.android.client.ui.AuthenticationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthProviderCheckCallback implements ApiClient.ResponseCallback {
    
    private AuthenticationActivity activity;
    
    public AuthProviderCheckCallback(AuthenticationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onFailure(int requestId, String error) {
        AuthenticationActivity.getProgressDialog(activity).dismiss();
        AppUtils.createErrorDialog(activity, error, requestId).show();
    }

    @Override
    public final void onResponse(int requestId, ApiResponse response) {
        if (response.success) {
            JSONObject json = (JSONObject)response.resultReferences;
            if (json != null) {
                // Boxed and null until parsed, so a missing or non-boolean field stays distinct
                // from false and falls through to the unexpected-response path below.
                Boolean enabled = null;
                try {
                    enabled = json.getBoolean("google");
                } catch (JSONException e) {
                    AppUtils.logError("AuthenticationActivity", "JSONException parsing CHECK_AUTH_PROVIDER_ENABLED response", e);
                }
                if (enabled != null) {
                    if (enabled.booleanValue()) {
                        AuthenticationActivity.getProgressDialog(activity).setMessage(ResourceIds.getString(activity, "lanravo_i5_logging_in"));
                        // The progress dialog is left showing here, because sign-in continues
                        // through the client connection.
                        AuthenticationActivity.getPlusClient(activity).connect();
                    } else {
                        AppUtils.createMessageDialog(activity, ResourceIds.getString(activity, "lanravo_i5_sorry"), ResourceIds.getString(activity, "lanravo_i5_google_auth_not_supported")).show();
                        AuthenticationActivity.getProgressDialog(activity).dismiss();
                    }
                    PreferenceStore.getInstance(activity).putBoolean("LANRAVO_GOOGLE_AUTH_ENABLED", enabled.booleanValue());
                    // Returning here means the fallback error below runs only when no flag could
                    // be read.
                    return;
                }
            }
        }
        AppUtils.createErrorDialog(activity, "Unexpected server response", requestId).show();
        AuthenticationActivity.getProgressDialog(activity).dismiss();
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // no implementation
    }

}
