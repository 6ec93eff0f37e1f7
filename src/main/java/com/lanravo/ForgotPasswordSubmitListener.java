/*
 * Drives the forgot-password dialog's submit button according to its current state. From
 * WAITING_FOR_INPUT it switches to SENDING, locks the views, and sends a USER_FORGOT_PASSWORD
 * request with the typed username or email; ForgotPasswordResponseCallback handles the result. In
 * SENDING a click is only logged, and in FINISHED it dismisses the dialog. The state changes
 * before the request goes out, so a click that arrives while the request is pending lands in the
 * SENDING case.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

final class ForgotPasswordSubmitListener implements View.OnClickListener
        {
            private ForgetfulUserDialog forgetfulUserDialog;

            ForgotPasswordSubmitListener(ForgetfulUserDialog forgetfulUserDialog)
            {
                super();
                this.forgetfulUserDialog = forgetfulUserDialog;
            }

            @Override
            public final void onClick(View v)
            {
                switch (this.forgetfulUserDialog.state)
                {
                    case WAITING_FOR_INPUT:
                    {
                        // The response callback later moves this state to FINISHED or back to
                        // WAITING_FOR_INPUT.
                        this.forgetfulUserDialog.state = ForgetfulUserDialog.ForgotPasswordState.SENDING;

                        // Update the views to match the new state
                        switch (this.forgetfulUserDialog.state)
                        {
                            case WAITING_FOR_INPUT:
                            {
                                this.forgetfulUserDialog.usernameField.setVisibility(View.VISIBLE);
                                this.forgetfulUserDialog.usernameField.setEnabled(true);
                                this.forgetfulUserDialog.instructionsView.setVisibility(View.GONE);
                                this.forgetfulUserDialog.submitButton.setEnabled(true);
                                this.forgetfulUserDialog.submitButton.setText(ResourceIds.getString(this.forgetfulUserDialog.context,
                                                                                                                  "lanravo_i5_send"));
                                break;
                            }
                            // The layout applied here: the field stays visible but disabled and
                            // the button is disabled with the sending label.
                            case SENDING:
                            {
                                this.forgetfulUserDialog.usernameField.setVisibility(View.VISIBLE);
                                this.forgetfulUserDialog.usernameField.setEnabled(false);
                                this.forgetfulUserDialog.instructionsView.setVisibility(View.GONE);
                                this.forgetfulUserDialog.submitButton.setEnabled(false);
                                this.forgetfulUserDialog.submitButton.setText(ResourceIds.getString(this.forgetfulUserDialog.context,
                                                                                                                  "lanravo_i5_sending"));
                                break;
                            }
                            case FINISHED:
                            {
                                this.forgetfulUserDialog.usernameField.setVisibility(View.GONE);
                                this.forgetfulUserDialog.instructionsView.setVisibility(View.VISIBLE);
                                this.forgetfulUserDialog.submitButton.setEnabled(true);
                                this.forgetfulUserDialog.submitButton.setText(ResourceIds.getString(this.forgetfulUserDialog.context,
                                                                                                                  "lanravo_i5_OK"));
                                break;
                            }
                        }

                        // The text is read after the field is locked, so it is what the user typed
                        // before this click, and it is sent under emailOrUsername whichever of the
                        // two it is.
                        String emailOrUsername = this.forgetfulUserDialog.usernameField.getText().toString();

                        Map<String, Object> params = new HashMap<>();
                        params.put("emailOrUsername", emailOrUsername);
                        // Asks for a JSON response alongside the identifier.
                        params.put("format", "json");

                        // The callback receives the same dialog, so it can update the state and
                        // views when the request completes.
                        NetworkTaskManager.getInstance(this.forgetfulUserDialog.context).performRequest(NetworkTaskManager.RequestType.USER_FORGOT_PASSWORD,
                                                                                                 new ForgotPasswordResponseCallback(this.forgetfulUserDialog),
                                                                                                 params);
                        break;
                    }
                    // The button is disabled in this state, so this case handles a click that
                    // still arrives; it only logs a warning and sends nothing.
                    case SENDING:
                    {
                        AppUtils.logWarning("ForgetfulUserDlg",
                                                "Unexpected click while dialog is still loading");
                        break;
                    }
                    // In the code shown, only a successful response sets FINISHED; the OK button
                    // then closes the dialog.
                    case FINISHED:
                    {
                        // Dismiss the dialog
                        this.forgetfulUserDialog.currentDialog.dismiss();
                        break;
                    }
                }
            }
        }
