package com.lanravo;

import com.lanravo.android.core.LanravoClientService;

import org.json.JSONObject;

/**
 * Records at service start whether the server allows Google sign-in, so that the log-in screen can
 * offer it without asking again.
 */
public final class AuthProvidersCallback implements ApiClient.ResponseCallback {
    private final LanravoClientService service;

    public AuthProvidersCallback(LanravoClientService service) {
        this.service = service;
    }

    @Override
    public void onResponse(int httpStatus, ApiResponse response) {
        // Only a JSONObject result is read. A missing "google" key is stored as false.
        if (response.success && response.resultReferences instanceof JSONObject) {
            boolean googleEnabled = AppUtils.optBoolean((JSONObject) response.resultReferences, "google", false);
            PreferenceStore.getInstance(service.getApplicationContext()).putBoolean("LANRAVO_GOOGLE_AUTH_ENABLED", googleEnabled);
        } else {
            // The stored answer, if any, stays as it was.
            AppUtils.logError("LanravoClientService", "CHECK_AUTH_PROVIDER_ENABLED error: " + response.message);
        }
    }

    /**
     * The answer is handled in onResponse, so nothing is done here.
     */
    @Override
    public void onSuccess(ApiResponse response) {
    }

    /**
     * The stored answer stays as it was, and the log-in screen keeps using it.
     */
    @Override
    public void onFailure(int httpStatus, String body) {
        AppUtils.logError("LanravoClientService", "CHECK_AUTH_PROVIDER_ENABLED failed (" + httpStatus + "): " + body);
    }
}
