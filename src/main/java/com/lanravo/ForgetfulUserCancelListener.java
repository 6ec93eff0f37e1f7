/*
 * When the forgot-password dialog is cancelled, shows the login dialog again. It reaches that
 * dialog through the ForgotSomethingClickListener that opened the forgot dialog and dismissed the
 * login dialog's currentDialog.
 */
package com.lanravo;

import android.content.DialogInterface;

final class ForgetfulUserCancelListener implements DialogInterface.OnCancelListener
            {
                private ForgotSomethingClickListener forgotClickListener;

                ForgetfulUserCancelListener(ForgotSomethingClickListener forgotClickListener)
                {
                    super();
                    this.forgotClickListener = forgotClickListener;
                }

                @Override
                public final void onCancel(DialogInterface dialog)
                {
                    // Reopen the login dialog
                    this.forgotClickListener.loginDialog.currentDialog.show();
                }
            }
