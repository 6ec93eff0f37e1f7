/*
 * Handles the result of the forgot-password request that ForgotPasswordSubmitListener sends,
 * moving the dialog out of SENDING. onFailure and an unsuccessful onResponse both show an error
 * dialog, reset the state to WAITING_FOR_INPUT and re-enable input so the user can submit again. A
 * successful onResponse sets FINISHED, which hides the field and shows the instructions with an OK
 * button. Each path sets the state first and then runs the same state-to-views switch, which has
 * to stay identical to the copy in ForgotPasswordSubmitListener for a state to always look the
 * same.
 */
package com.lanravo;

import android.view.View;

final class ForgotPasswordResponseCallback implements ApiClient.ResponseCallback
    {
        /**
         * The dialog whose state and views this callback changes; set once in the constructor.
         */
        private ForgetfulUserDialog dialog;
        
        ForgotPasswordResponseCallback(ForgetfulUserDialog forgetfulUserDialog)
        {
            super();
            this.dialog = forgetfulUserDialog;
        }

        /**
         * The status code and the response text go to the error dialog as received, and only then
         * are the state and views reset.
         */
        @Override
        public final void onFailure(int statusCode, String response)
        {
            AppUtils
                    .createErrorDialog(this.dialog.context,
                                          response,
                                          statusCode).show();
            
            // Restore to a valid state
            this.dialog.state = ForgetfulUserDialog.ForgotPasswordState.WAITING_FOR_INPUT;
            // Update the views to match the new state
            switch (this.dialog.state)
            {
                // Input layout: the field is shown and editable, the instructions are hidden, and
                // the button is enabled with the send label. With the state just set to
                // WAITING_FOR_INPUT, this is the layout applied on failure.
                case WAITING_FOR_INPUT:
                {
                    this.dialog.usernameField.setVisibility(View.VISIBLE);
                    this.dialog.usernameField.setEnabled(true);
                    this.dialog.instructionsView.setVisibility(View.GONE);
                    this.dialog.submitButton.setEnabled(true);
                    // Button labels come from string resources looked up by name through
                    // ResourceIds.
                    this.dialog.submitButton.setText(ResourceIds.getString(this.dialog.context,
                                                                                              "lanravo_i5_send"));
                    break;
                }
                // Sending layout: the field stays visible but locked and the button is disabled
                // with the sending label, so the button cannot start a second request.
                case SENDING:
                {
                    this.dialog.usernameField.setVisibility(View.VISIBLE);
                    this.dialog.usernameField.setEnabled(false);
                    this.dialog.instructionsView.setVisibility(View.GONE);
                    this.dialog.submitButton.setEnabled(false);
                    this.dialog.submitButton.setText(ResourceIds.getString(this.dialog.context,
                                                                                              "lanravo_i5_sending"));
                    break;
                }
                // Finished layout: the field is hidden and the instructions shown, and the button
                // is re-enabled with an OK label. The field's enabled flag is left as it was.
                case FINISHED:
                {
                    this.dialog.usernameField.setVisibility(View.GONE);
                    this.dialog.instructionsView.setVisibility(View.VISIBLE);
                    this.dialog.submitButton.setEnabled(true);
                    this.dialog.submitButton.setText(ResourceIds.getString(this.dialog.context,
                                                                                              "lanravo_i5_OK"));
                    break;
                }
            }
        }

        @Override
        public final void onSuccess(ApiResponse response)
        {
        }

        /**
         * Receives a parsed response: response.success chooses between the finished layout and the
         * retry path, and status is used only for the error dialog.
         */
        @Override
        public final void onResponse(int status,
                ApiResponse response)
        {
            // A response with success false is treated as a failure even though a response
            // arrived.
            if (response.success)
            {
                // FINISHED turns the next button click into a dismiss instead of a new request.
                this.dialog.state = ForgetfulUserDialog.ForgotPasswordState.FINISHED;
                // Update the views to match the new state
                switch (this.dialog.state)
                {
                    case WAITING_FOR_INPUT:
                    {
                        this.dialog.usernameField.setVisibility(View.VISIBLE);
                        this.dialog.usernameField.setEnabled(true);
                        this.dialog.instructionsView.setVisibility(View.GONE);
                        this.dialog.submitButton.setEnabled(true);
                        this.dialog.submitButton.setText(ResourceIds.getString(this.dialog.context,
                                                                                                  "lanravo_i5_send"));
                        break;
                    }
                    case SENDING:
                    {
                        this.dialog.usernameField.setVisibility(View.VISIBLE);
                        this.dialog.usernameField.setEnabled(false);
                        this.dialog.instructionsView.setVisibility(View.GONE);
                        this.dialog.submitButton.setEnabled(false);
                        this.dialog.submitButton.setText(ResourceIds.getString(this.dialog.context,
                                                                                                  "lanravo_i5_sending"));
                        break;
                    }
                    // The layout applied on success: field gone, instructions visible, and the OK
                    // button enabled to close the dialog.
                    case FINISHED:
                    {
                        this.dialog.usernameField.setVisibility(View.GONE);
                        this.dialog.instructionsView.setVisibility(View.VISIBLE);
                        this.dialog.submitButton.setEnabled(true);
                        this.dialog.submitButton.setText(ResourceIds.getString(this.dialog.context,
                                                                                                  "lanravo_i5_OK"));
                        break;
                    }
                }
            }
            else
            {
                // For an unsuccessful response the error dialog shows response.message, not a raw
                // body, together with the status.
                AppUtils.createErrorDialog(this.dialog.context,
                                              response.message,
                                              status).show();
                
                // Restore to a valid state
                this.dialog.state = ForgetfulUserDialog.ForgotPasswordState.WAITING_FOR_INPUT;
                // Update the views to match the new state
                switch (this.dialog.state)
                {
                    // Resetting to WAITING_FOR_INPUT re-enables the field and the send button, so
                    // the same text can be submitted again after the error.
                    case WAITING_FOR_INPUT:
                    {
                        this.dialog.usernameField.setVisibility(View.VISIBLE);
                        this.dialog.usernameField.setEnabled(true);
                        this.dialog.instructionsView.setVisibility(View.GONE);
                        this.dialog.submitButton.setEnabled(true);
                        this.dialog.submitButton.setText(ResourceIds.getString(this.dialog.context,
                                                                                                  "lanravo_i5_send"));
                        break;
                    }
                    case SENDING:
                    {
                        this.dialog.usernameField.setVisibility(View.VISIBLE);
                        this.dialog.usernameField.setEnabled(false);
                        this.dialog.instructionsView.setVisibility(View.GONE);
                        this.dialog.submitButton.setEnabled(false);
                        this.dialog.submitButton.setText(ResourceIds.getString(this.dialog.context,
                                                                                                  "lanravo_i5_sending"));
                        break;
                    }
                    case FINISHED:
                    {
                        this.dialog.usernameField.setVisibility(View.GONE);
                        this.dialog.instructionsView.setVisibility(View.VISIBLE);
                        this.dialog.submitButton.setEnabled(true);
                        this.dialog.submitButton.setText(ResourceIds.getString(this.dialog.context,
                                                                                                  "lanravo_i5_OK"));
                        break;
                    }
                }
            }
        }
    }
