/*
 * Handles the outcome of a sign-in from ManagerJamesActivity. On authentication it stores the cash
 * access flag under "CASH_ENABLED", saves the session and launches home. On a coded failure it
 * goes to signup instead.
 */
package com.lanravo;

import com.lanravo.android.client.ui.ManagerJamesActivity;
import com.lanravo.android.core.User;

public final class ManagerJamesCallback extends BaseResponseListener {
    private ManagerJamesActivity activity;

    public ManagerJamesCallback(ManagerJamesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAuthenticated(User user, String sessionKey, boolean hasCashAccess) {
        // The flag is stored before the session is saved and home is launched, so it is already
        // set when home starts.
        SessionStore.getInstance().put("CASH_ENABLED", Boolean.valueOf(hasCashAccess));
        SessionManager.saveSession(user, sessionKey, true, this.activity);
        ManagerJamesActivity.launchHome(this.activity);
    }

    @Override
    public final void onFailureWithCode(int statusCode, int errno, String message) {
        ManagerJamesActivity.signUp(this.activity);
    }

    @Override
    public final void onSuccess(ApiResponse response) {
    }
}
