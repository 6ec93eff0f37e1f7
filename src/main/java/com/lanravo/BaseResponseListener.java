package com.lanravo;

import com.lanravo.android.core.User;

import org.json.JSONObject;

/**
 * Answer handler for the log-in requests. A successful answer carries the user, the session token
 * and whether cash play is open to the player, and is handed over as {@link #onAuthenticated};
 * every failure, whether the server refused (its code) or could not be reached (the HTTP status),
 * ends in {@link #onFailureWithCode}.
 */
public abstract class BaseResponseListener implements ApiClient.ResponseCallback {

    public BaseResponseListener() {
    }

    /** The player is logged in. */
    public abstract void onAuthenticated(User user, String sessionToken, boolean cashEnabled);

    /**
     * The log-in failed. For an answer of the server, httpStatus is 200 and errorCode the server's
     * code (e.g. wrong credentials, 301/302 Google token errors, 303 unverified email); when there was
     * no answer, errorCode is -1.
     */
    public abstract void onFailureWithCode(int httpStatus, int errorCode, String message);

    @Override
    public void onResponse(int httpStatus, ApiResponse response) {
        // Any other result type is treated as null. A success without a "user" object goes to
        // onFailureWithCode, like any refusal.
        JSONObject result = response.resultReferences instanceof JSONObject ? (JSONObject) response.resultReferences : null;
        JSONObject userJson = AppUtils.getJsonObject(result, "user");
        if (response.success && userJson != null) {
            // A missing authToken becomes "" and a missing cashEnabled becomes false, so an answer
            // without them still logs in.
            onAuthenticated(new User(userJson), AppUtils.optString(result, "authToken", ""),
                    AppUtils.optBoolean(result, "cashEnabled", false));
        } else {
            onFailureWithCode(httpStatus, response.status, response.message);
        }
    }

    @Override
    public void onFailure(int httpStatus, String body) {
        // -1 marks that no server code exists; the raw body is passed on as the message.
        onFailureWithCode(httpStatus, -1, body);
    }
}
