/*
 * Callbacks that LoginDialog falls back on when it is built without its own. After a login,
 * onUserUpdated saves the user through the dialog's activity; onRefresh, run when the dialog is
 * cancelled, clears the session and then starts HomeActivity's exit intent.
 */
package com.lanravo;

import com.lanravo.android.client.ui.AuthenticationActivity;
import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.core.User;

final class LoginDefaultCallback implements CardLinkCallbacks
        {
            private LoginDialog loginDialog;
            private AuthenticationActivity activity;

            LoginDefaultCallback(LoginDialog loginDialog,
                    AuthenticationActivity activity)
            {
                super();
                this.loginDialog = loginDialog;
                this.activity = activity;
            }

            @Override
            public final void onUserUpdated(User user)
            {
                user.saveToDatabase(this.loginDialog.activity);
            }

            @Override
            public final void onRefresh()
            {
                SessionManager.clearSession(true, this.activity);
                // As created by LoginDialog, loginDialog.activity and activity are the same
                // object, so both references reach one activity.
                this.loginDialog.activity.startActivity(HomeActivity.createExitIntent(this.activity));
            }
        }
