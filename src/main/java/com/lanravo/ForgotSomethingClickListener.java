/*
 * Swaps the login dialog for the forgot-password dialog. It dismisses the login dialog, builds and
 * shows a ForgetfulUserDialog on the same activity, then attaches ForgetfulUserCancelListener so
 * that cancelling brings the login dialog back.
 */
package com.lanravo;

import android.view.View;

final class ForgotSomethingClickListener implements View.OnClickListener
        {
            final LoginDialog loginDialog;
            
            ForgotSomethingClickListener(LoginDialog loginDialog)
            {
                super();
                this.loginDialog = loginDialog;
            }

            @Override
            public final void onClick(View v)
            {
                this.loginDialog.currentDialog.dismiss();
                ForgetfulUserDialog forgetDialog = new ForgetfulUserDialog(this.loginDialog.activity);
                forgetDialog.show();
                forgetDialog.currentDialog.setOnCancelListener(new ForgetfulUserCancelListener(this));
            }
        }
