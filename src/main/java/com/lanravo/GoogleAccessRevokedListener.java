package com.lanravo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.PlusClient;

/**
 * Reports the end of a Google logout that revoked this app's access.
 * 
 * GooglePlusSession.logout(true) clears the default account and revokes access; the revoke also
 * disconnects the client, so nothing is left to do here but record how it ended.
 */
public final class GoogleAccessRevokedListener implements PlusClient.OnAccessRevokedListener {
    /** The session whose logout this revoke ends. */
    private GooglePlusSession session;

    public GoogleAccessRevokedListener(GooglePlusSession session) {
        this.session = session;
    }

    /**
     * This runs once the revoke has finished, whatever its result; logging is its only effect.
     */
    @Override
    public final void onAccessRevoked(ConnectionResult status) {
        // A failed revoke leaves the grant in place on Google's side; the local logout has already
        // happened, so it is only logged.
        if (status.getErrorCode() == ConnectionResult.SUCCESS) {
            AppUtils.log("GoogleSession", "Google access revoked; GoogleSession logged out");
        }
        else {
            // Any error code other than SUCCESS lands here.
            AppUtils.logWarning("GoogleSession", "Google access revoke failed: " + status);
        }
    }
}
