/*
 * Submits the login form when the login dialog's positive button is pressed. Without a network
 * connection it shows a default dialog and sends nothing. Otherwise it builds the request
 * parameters, shows a progress dialog the user cannot cancel, and sends a USER_LOGIN request whose
 * result LoginResponseCallback handles.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

final class LoginSubmitListener implements DialogInterface.OnClickListener
        {
            private LoginDialog loginDialog;

            LoginSubmitListener(LoginDialog loginDialog)
            {
                super();
                this.loginDialog = loginDialog;
            }

            @Override
            public final void onClick(DialogInterface usernameFieldDialog, int which)
            {
                if (!ConnectionStatus.isNetworkConnected(this.loginDialog.activity))
                {
                    AppUtils.createDefaultDialog(this.loginDialog.activity).show();
                }
                else
                {
                    Map<String, Object> params = new HashMap<>();
                    String username = this.loginDialog.usernameField.getText().toString();
                    // Text that passes the email-format check is sent under email; any other text
                    // is sent under username.
                    FieldValidator emailOrUsernameValid = new FieldValidator(username);
                    emailOrUsernameValid.emailFormat = true;
                    if (!emailOrUsernameValid.validate())
                    {
                        params.put("username", username);
                    }
                    else
                    {
                        params.put("email", username);
                    }

                    params.put("password", this.loginDialog.passwordField.getText().toString());
                    // Every login from this dialog asks to be remembered.
                    params.put("rememberMe", true);

                    // Notification details are added only when GCM registration was recorded in
                    // preferences, and they carry the stored token.
                    if (PreferenceStore.getInstance(this.loginDialog.activity).getBoolean(
                            "GCM_REGISTERED", false))
                    {
                        params.put("notificationService", "gcm");
                        params.put("notificationToken", PreferenceStore
                                                                .getInstance(this.loginDialog.activity)
                                                                .getString("GCM_TOKEN", ""));
                    }
                    ProgressDialog loading = ProgressDialog.show(this.loginDialog.activity, null, "Logging in...");
                    // Not cancelable, so only LoginResponseCallback closes it, on success or on
                    // failure.
                    loading.setCancelable(false);

                    // The dialog interface from this click is passed along so the callback can
                    // dismiss the login dialog after a successful login.
                    this.loginDialog.networkManager.performRequest(NetworkTaskManager.RequestType.USER_LOGIN, new LoginResponseCallback(this.loginDialog, loading, usernameFieldDialog), params);
                }
            }
        }
