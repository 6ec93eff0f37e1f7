/*
 * Drives sign-in and account creation as dialogs. onCreate picks the step from the intent action,
 * and onResume shows that step's dialog once. Google sign-in runs as PlusClient.connect, then
 * onConnected, then GoogleTokenTask, then onTokenReceived, which sends a login or an upgrade
 * request depending on mLoginStep. Resolvable failures launch a remediation activity under
 * REQUEST_CODE_SIGN_IN, and onActivityResult then reconnects or gives up. The progress dialog from
 * startGoogleSignIn is shared state that the failure paths dismiss. Success finishes with result
 * code 80085, which BaseActivity.onActivityResult reads to reload the user.
 */
package com.lanravo.android.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.GooglePlusUtil;
import com.google.android.gms.plus.PlusClient;
import com.lanravo.AuthProviderCheckCallback;
import com.lanravo.GoogleAuthCallback;
import com.lanravo.CreateAccountCallback;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;
import com.lanravo.AppUtils;
import com.lanravo.CreateAccountDialog;
import com.lanravo.TermsOfServiceDialog;
import com.lanravo.CardLinkCallbacks;
import com.lanravo.DialogBuilder;
import com.lanravo.LoginDialog;
import com.lanravo.SessionManager;
import com.lanravo.UsageSession;
import com.lanravo.ResourceIds;
import com.lanravo.PreferenceStore;
import com.lanravo.GoogleTokenTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The authentication activity shows the Lanravo login and create account
 * dialogs and handles Google+ sign in.
 */
public class AuthenticationActivity extends Activity implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, CardLinkCallbacks, GoogleTokenTask.TokenCallback {

    // Bundle argument for dialog configuration
    protected static final String EXTRA_SHOW_FORGOT_PASS = "com.lanravo.android.client.ui.AuthenticationActivity.EXTRA_SHOW_FORGOT_PASS";
    /**
     * Read with a default of true, so a missing extra means an account is required; when false, a
     * user already signed in through google cannot start another Google sign-in.
     */
    protected static final String EXTRA_IS_REQUIRED = "com.lanravo.android.client.ui.AuthenticationActivity.EXTRA_IS_REQUIRED";
    /**
     * Used by every Google remediation route (connection resolution, the Play services error
     * dialog and the recoverable-auth intent), so all of them come back through one case in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SIGN_IN = 600613;

    /**
     * Set only in onCreate; it picks both the dialog shown in onResume and the request that
     * onTokenReceived sends.
     */
    private LoginStep mLoginStep;


    /**
     * Steps during authentication. For user interaction, these are shown
     * as dialogs.
     */
    enum LoginStep {
        LOGIN, CREATE_ACCOUNT, CREATE_ACCOUNT_WITH_DEPOSIT_OFFER
    }

    private boolean mIsAccountRequired;
    private boolean mShowForgotPassword;
    /**
     * Built in onCreate, connected on demand by startGoogleSignIn or onActivityResult, and
     * disconnected in onStop.
     */
    private PlusClient mPlusClient;
    /**
     * Created only in the sign-in branch of startGoogleSignIn; onActivityResult and onTokenError
     * dismiss it on their failure paths.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Non-null once a step dialog has been shown, so a later onResume after a pause does not stack
     * a second dialog.
     */
    private AlertDialog mLoginDialog;

    /**
     * To simplify handling of progress dialogs within async callbacks,
     * expose the progress dialog.
     * <p/>
     * NOTE: DO NOT USE UNLESS YOU KNOW WHAT YOU'RE DOING.
     */
    public static ProgressDialog getProgressDialog(AuthenticationActivity activity) {
        return activity.mProgressDialog;
    }

    /**
     * The result depends only on the activity; it sets the success code and finishes.
     */
    public static void finishWithSuccessFor(AuthenticationActivity activity, User user) {
        activity.finishWithSuccess();
    }

    /**
     * Lets code outside the activity, such as the request callbacks, read the account or
     * reconnect.
     */
    public static PlusClient getPlusClient(AuthenticationActivity activity) {
        return activity.mPlusClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is passed as context, connection callbacks and failure listener, so
        // onConnected and onConnectionFailed below receive the client's events.
        mPlusClient = new PlusClient.Builder(this, this, this).build();
        final Intent intent = getIntent();
        mShowForgotPassword = intent.getBooleanExtra(EXTRA_SHOW_FORGOT_PASS, false);
        mIsAccountRequired = intent.getBooleanExtra(EXTRA_IS_REQUIRED, true);
        mLoginStep = LoginStep.LOGIN;
        // Only this exact action selects CREATE_ACCOUNT; a missing or different action keeps
        // LOGIN.
        if ("com.lanravo.android.client.ui.AuthenticationActivity.ACTION_CREATE_ACCOUNT".equals(getIntent().getAction())) {
            mLoginStep = LoginStep.CREATE_ACCOUNT;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a usage session, and onPause ends it.
        UsageSession.startSession(this);
        if (mLoginDialog == null) {
            final DialogBuilder dialogBuilder;
            switch (mLoginStep) {
                case LOGIN:
                    dialogBuilder = new LoginDialog(this, this);
                    // The extra defaults to false, so the forgot-password link is hidden unless
                    // the caller asks for it.
                    if (!mShowForgotPassword) {
                        ((LoginDialog) dialogBuilder).hideForgotLink();
                    }
                    mLoginDialog = dialogBuilder.show();
                    break;
                case CREATE_ACCOUNT:
                    // A user whose current login provider is google gets the terms-of-service
                    // dialog instead of the create-account form.
                    if (SessionManager.isLoginProvider(this, "google")) {
                        mLoginDialog = new TermsOfServiceDialog(this, this).show();
                    } else {
                        mLoginDialog = new CreateAccountDialog(this, this,
                                "lanravo_i5_dialog_unlock_cash").show();
                    }
                    break;
                // Reached for CREATE_ACCOUNT_WITH_DEPOSIT_OFFER, which onCreate never assigns; the
                // activity logs and finishes without setting a result.
                default:
                    AppUtils.logError("AuthenticationActivity", "Unexpected, unknown type: " + mLoginStep);
                    finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UsageSession.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only a connected client; the next sign-in attempt connects again.
        if (mPlusClient.isConnected()) {
            mPlusClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog before its window goes away keeps Android from
        // reporting a leaked window.
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // RESULT_OK means the user completed the Google fix, so connecting again leads
                // back to onConnected or onConnectionFailed; any other result closes the progress
                // dialog and leaves the step dialog up.
                if (resultCode == RESULT_OK) {
                    AppUtils.log("AuthenticationActivity",
                            "Google remediation request code received, trying to connect again");
                    mPlusClient.connect();
                } else {
                    AppUtils.logWarning("AuthenticationActivity",
                            "Google remediation request code received, user did not comply");
                    mProgressDialog.dismiss();
                }
                break;
            default:
                AppUtils.logWarning("AuthenticationActivity",
                        "Unexpected activity request code: " + requestCode);
        }
    }

    /*
     * Authentication Step Dialog Interactions and Callbacks
     */

    public final void startGoogleSignIn() {
        final int googlePlayResult = GooglePlusUtil
                .checkGooglePlusApp(this);
        // A nonzero status means the Google+ app is not usable; the error dialog uses request code
        // 0, which onActivityResult only logs as unexpected.
        if (googlePlayResult != 0) {
            GooglePlusUtil.getErrorDialog(googlePlayResult, this,
                    0).show();
        } else if (!mIsAccountRequired
                && SessionManager.isLoginProvider(this, "google")) {
            AppUtils
                    .makeToast(this,
                            "To switch to another google account, you must first logout.",
                            -1).show();
        } else {
            // Shown before either branch starts async work; setCancelable(false) means only the
            // callbacks close it.
            mProgressDialog = ProgressDialog.show(
                    this,
                    null,
                    ResourceIds.getString(this,
                            "lanravo_i5_verifying_google_support"));
            mProgressDialog.setCancelable(false);
            final Context context = this;
            // With the stored flag set, the client connects at once; otherwise the server is asked
            // with an empty parameter map whether the Google provider is enabled, and
            // AuthProviderCheckCallback handles the answer.
            if (PreferenceStore.getInstance(context).getBoolean(
                    "LANRAVO_GOOGLE_AUTH_ENABLED", false)) {
                mProgressDialog.setMessage(ResourceIds
                        .getString(this, "lanravo_i5_logging_in"));
                mPlusClient.connect();
            } else {
                final Map<String, Object> params = new HashMap<String, Object>();
                NetworkTaskManager.getInstance(this).performRequest(
                        NetworkTaskManager.RequestType.CHECK_AUTH_PROVIDER_ENABLED,
                        new AuthProviderCheckCallback(this),
                        params);
            }
        }
    }

    @Override
    public void onConnected(final Bundle connectionHint) {
        AppUtils.log("AuthenticationActivity", "g+ connected! -- "
                + mPlusClient.getAccountName());
        // The token task gets the signed-in account name and the OAuth scope string, and reports
        // through onTokenReceived or onTokenError.
        new GoogleTokenTask(this, this)
                .execute(
                        mPlusClient.getAccountName(),
                        "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.me");
    }

    @Override
    public void onDisconnected() {
        AppUtils.log("AuthenticationActivity", "g+ disconnected!");
    }

    @Override
    public void onConnectionFailed(final ConnectionResult result) {
        AppUtils.log("AuthenticationActivity", "g+ connected failed!");
        // A resolvable failure opens Google's fix-up screen, and the outcome returns through
        // onActivityResult. If that screen cannot be sent, the client reconnects at once. With no
        // resolution, only a toast is shown.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
            } catch (final IntentSender.SendIntentException e) {
                // Try connecting again
                mPlusClient.connect();
            }
        } else {
            // Undiagnosed error
            AppUtils.makeToast(
                    this,
                    ResourceIds.getString(this,
                            "lanravo_i5_auth_unrecoverable_google_error"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * Google Auth Token Callbacks
     */

    @Override
    public final void onTokenReceived(final String token) {
        final Map<String, Object> params = new HashMap<String, Object>();
        // Only LOGIN and CREATE_ACCOUNT build a request; any other step sends nothing.
        switch (mLoginStep) {
            case LOGIN:
                params.put("provider", "google");
                params.put("email", mPlusClient.getAccountName());
                params.put("token", token);

                // Push-notification fields are added only after a GCM registration has been
                // recorded.
                if (PreferenceStore.getInstance(this).getBoolean("GCM_REGISTERED", false)) {
                    params.put("notificationService", "gcm");
                    params.put("notificationToken", PreferenceStore.getInstance(this).getString("GCM_TOKEN", ""));
                }

                NetworkTaskManager.getInstance(this).performRequest(
                        NetworkTaskManager.RequestType.USER_LOGIN,
                        new GoogleAuthCallback(this, token), params);
                break;
            case CREATE_ACCOUNT:
                // upgrade=true sends USER_UPGRADE for the existing session rather than a login.
                // The same extraEventData map goes both to the analytics event and to the
                // callback.
                params.put("upgrade", true);
                params.put("provider", "google");
                params.put("email", mPlusClient.getAccountName());
                params.put("token", token);
                params.put("format", "json");

                final Map<String, String> extraEventData = new HashMap<String, String>();
                extraEventData.put("Provider", "google");
                AppUtils.trackEvent(
                        this,
                        "Create Account Submitted",
                        extraEventData);

                NetworkTaskManager.getInstance(this).performRequest(
                        NetworkTaskManager.RequestType.USER_UPGRADE,
                        new CreateAccountCallback(this, extraEventData, token), params);
                break;

        }
    }

    @Override
    public final void onTokenError(final Exception err) {
        // The checks run from most to least specific: GooglePlayServicesAvailabilityException
        // extends UserRecoverableAuthException, which extends GoogleAuthException. Putting a
        // broader check first would swallow the narrower cases.
        if (err instanceof GooglePlayServicesAvailabilityException) {
            // The Google Play services APK is old, disabled, or not
            // present.
            // Show a dialog created by Google Play services that allows
            // the user to update the APK
            final Dialog dialog = GooglePlayServicesUtil
                    .getErrorDialog(
                            ((GooglePlayServicesAvailabilityException) err)
                                    .getConnectionStatusCode(), this,
                            REQUEST_CODE_SIGN_IN);
            mProgressDialog.dismiss();
            dialog.show();
        } else if (err instanceof UserRecoverableAuthException) {
            // Unable to authenticate, such as when the user has not yet
            // granted
            // the app access to the account, but the user can fix this.
            // Forward the user to an activity in Google Play services.
            final Intent intent = ((UserRecoverableAuthException) err)
                    .getIntent();
            // The progress dialog stays open here, because onActivityResult either reconnects or
            // dismisses it.
            startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
        } else if (err instanceof GoogleAuthException) {
            // Some other type of unrecoverable exception has occurred.
            // Log the error and notify the user.
            AppUtils.logError("AuthenticationActivity", "google auth exception!", err);
            mProgressDialog.dismiss();
            AppUtils.makeToast(
                    this,
                    ResourceIds.getString(this,
                            "lanravo_i5_auth_unrecoverable_google_error"),
                    Toast.LENGTH_SHORT).show();
        } else if (err instanceof IOException) {
            // The fetchToken() method handles Google-specific exceptions,
            // so this indicates something went wrong at a higher level.
            // For example, a server error or network error occurred.
            AppUtils.logError("AuthenticationActivity", "google ioexception!", err);
            mProgressDialog.dismiss();
            AppUtils.makeToast(
                    this,
                    ResourceIds.getString(this,
                            "lanravo_i5_auth_google_auth_error"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called through CardLinkCallbacks when a dialog reports an updated user; it ends with the
     * same success code as a Google login.
     */
    @Override
    public final void onUserUpdated(User updatedUser) {
        finishWithSuccess();
    }

    @Override
    public final void onRefresh() {
        // RESULT_CANCELED sends a caller using request code 101 down BaseActivity's forced-logout
        // path.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void finishWithSuccess() {
        // result code checked by BaseActivity for an updated user
        setResult(80085);
        finish();
    }
}
