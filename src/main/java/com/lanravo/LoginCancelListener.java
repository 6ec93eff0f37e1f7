/*
 * When the login dialog is cancelled, calls onRefresh on its loginCallback; with
 * LoginDefaultCallback this clears the session and starts the home exit intent.
 */
package com.lanravo;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener
        {
            private LoginDialog loginDialog;

            LoginCancelListener(LoginDialog loginDialog)
            {
                super();
                this.loginDialog = loginDialog;
            }

            @Override
            public final void onCancel(DialogInterface dialog)
            {
                this.loginDialog.loginCallback.onRefresh();
            }
        }
