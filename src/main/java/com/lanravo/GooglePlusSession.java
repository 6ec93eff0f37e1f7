package com.lanravo;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.core.User;

/**
 * Manages the user's Google+ session.
 * 
 * Use syncWithUser to connect or disconnect the underlying PlusClient when a user object is loaded. The connection
 * is dropped when the user is not logged in with google; call logout to clear the account and disconnect.
 */
public final class GooglePlusSession implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {
    private Activity activity;
    private PlusClient plusClient;

    /**
     * The PlusClient is built once here with this object as both the connection and the failure
     * callback.
     */
    public GooglePlusSession(Activity activity) {
        this.activity = activity;
        this.plusClient = new PlusClient.Builder(activity, this, this).build();
    }

    /**
     * Connection is established as long as the user should remain logged in, call this method to sync the session
     * with a User object. 
     */
    public final void syncWithUser(User user) {
        // The client stays connected only while a user is loaded and "google" is the login
        // provider. Otherwise it is disconnected.
        if (user != null && SessionManager.isLoginProvider(activity, "google")) {
            if (!plusClient.isConnected()) {
                plusClient.connect();
            }
            AppUtils.log("GoogleSession", "Logged in with google");
        } else {
            if (plusClient.isConnected()) {
                plusClient.disconnect();
            }
            AppUtils.log("GoogleSession", "not logged in with google");
        }
    }

    /**
     * Clears the default account and disconnects, revoking access first when requested.
     */
    public final void logout(boolean googleOnly) {
        // Only a connected client can clear the default account. When it is not connected, nothing
        // is cleared and a notice is logged only for google logins.
        if (plusClient.isConnected()) {
            plusClient.clearDefaultAccount();
            if (googleOnly) {
                // The revoke call also disconnects, so no separate disconnect follows.
                plusClient.revokeAccessAndDisconnect(new GoogleAccessRevokedListener(this));
            }
            else {
                // Cycle the connection once more before leaving it disconnected
                plusClient.disconnect();
                plusClient.connect();
                plusClient.disconnect();
            }
            AppUtils.log("GoogleSession", "GoogleSession logged out");
        }
        else if (SessionManager.isLoginProvider(activity, "google")){
            AppUtils.log("GoogleSession", "GoogleSession was not logged out!");
        }
    }

    /**
     * A connect started before a logout can finish after it, so the provider is checked again
     * here.
     */
    @Override
    public final void onConnected(Bundle bundle) {
        // Drop the connection if the user is no longer logged in with google.
        if (!SessionManager.isLoginProvider(activity, "google")) {
            plusClient.disconnect();
        }
        else {
            AppUtils.log("GoogleSession", "Verified google play services connection for user logged in " +
                    "with google.");
        }
    }

    @Override
    public final void onDisconnected() {
        AppUtils.log("GoogleSession", "Sucessfully disconnected from play services connection.");
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // LanravoBaseActivity is tested first. Any other activity type only gets a warning and no
        // login prompt.
        if (activity instanceof LanravoBaseActivity) {
            ((LanravoBaseActivity)activity).requestLogin(true);
        }
        else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoginScreen(true);
        }
        else {
            AppUtils.logWarning("GoogleSession", "Activity that is not a LanravoActivity is improperly " +
                    "using GoogleSession");
        }
    }
}
