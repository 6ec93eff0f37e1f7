/*
 * Click listener for the login dialog's sign-in button; it hands the click to startGoogleSignIn on
 * the dialog's AuthenticationActivity and does nothing else.
 */
package com.lanravo;

import android.view.View;

        final class GooglePlusSignInClickListener implements View.OnClickListener
            {
                private LoginDialog loginDialog;

                GooglePlusSignInClickListener(LoginDialog loginDialog)
                {
                    super();
                    this.loginDialog = loginDialog;
                }

                @Override
                public final void onClick(View v)
                {
                    this.loginDialog.activity.startGoogleSignIn();
                }
            }
