/*
 * Completes a Google token login for AuthenticationActivity once the server answers through
 * BaseResponseListener. Both outcomes first dismiss the activity's progress dialog.
 */
package com.lanravo;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.lanravo.android.client.ui.AuthenticationActivity;
import com.lanravo.android.core.User;

public final class GoogleAuthCallback extends BaseResponseListener {
    
    private AuthenticationActivity activity;
    private String token;
    
    public GoogleAuthCallback(AuthenticationActivity activity, String token) {
        super();
        this.activity = activity;
        this.token = token;
    }

    @Override
    public final void onAuthenticated(User user, String sessionId, boolean wasCreated) {
        AuthenticationActivity.getProgressDialog(activity).dismiss();
        // The session is saved before the provider is set and the activity finishes, so the user
        // returned to the caller already has a stored session.
        SessionManager.saveSession(user, sessionId, true, activity);
        SessionManager.setLoginProvider(activity, "google");
        AuthenticationActivity.finishWithSuccessFor(activity, user);
    }

    @Override
    public final void onFailureWithCode(int requestId, int errorCode, String error) {
        AuthenticationActivity.getProgressDialog(activity).dismiss();
        // Code 303 shows the server text under the unverified-email title. Codes 301 and 302 drop
        // the cached Google token before the error dialog; any other code shows the dialog alone.
        if (errorCode == 303) {
            AppUtils.createMessageDialog(activity, ResourceIds.getString(activity, "lanravo_i5_unverified_email_dlg_title"), error).show();
        } else {
            if (errorCode == 301 || errorCode == 302) {
                GoogleAuthUtil.invalidateToken(activity, token);
            }
            AppUtils.createErrorDialog(activity, error, requestId).show();
        }
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // no implementation
    }

}
