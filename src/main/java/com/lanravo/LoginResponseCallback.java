/*
 * Handles the login request sent by LoginSubmitListener. On authentication it closes the progress
 * dialog and the login dialog, stores the cash flag and the session, sets the login provider and
 * passes the user to the login dialog's callback. On failure it closes only the progress dialog
 * and shows an error, leaving the login dialog open for another try.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.lanravo.android.core.User;

        final class LoginResponseCallback extends BaseResponseListener
        {
            private LoginDialog loginDialog;
            private ProgressDialog progressDialog;
            /**
             * The dialog interface from the login button click; it is dismissed only on success.
             */
            private DialogInterface pendingDialog;
            
            LoginResponseCallback(LoginDialog loginDialog, ProgressDialog progressDialog,
                                  DialogInterface dialogToDismiss)
            {
                super();
                this.loginDialog = loginDialog;
                this.progressDialog = progressDialog;
                this.pendingDialog = dialogToDismiss;
            }

            @Override
            public final void onAuthenticated(User user, String session, boolean cashEnabled)
            {
                this.progressDialog.dismiss();
                this.pendingDialog.dismiss();
                SessionManager.authenticated = false;
                SessionStore.getInstance().put("CASH_ENABLED", cashEnabled);
                SessionManager.saveSession(user, session, true, this.loginDialog.activity);
                SessionManager.setLoginProvider(this.loginDialog.activity, "");
                // Called last, after the session is saved; with LoginDefaultCallback it saves the
                // user to the database.
                this.loginDialog.loginCallback.onUserUpdated(user);
            }

            @Override
            public final void onFailureWithCode(int status, int code, String response)
            {
                this.progressDialog.dismiss();
                // The error dialog gets the response text and the HTTP status.
                AppUtils.createErrorDialog(this.loginDialog.activity, response, status).show();
            }

            @Override
            public final void onSuccess(ApiResponse response)
            {
            }
        }
