/*
 * Dialog for requesting a forgotten password by username or email. It inflates its layout through
 * the superclass, finds the input field, submit button and instruction text, starts in
 * WAITING_FOR_INPUT, and wires the button to ForgotPasswordSubmitListener. The state and views are
 * package-visible because that listener and ForgotPasswordResponseCallback move the state between
 * WAITING_FOR_INPUT, SENDING and FINISHED and update the views to match.
 */
package com.lanravo;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public final class ForgetfulUserDialog extends DialogBuilder
    {
        ForgotPasswordState state;
        EditText usernameField;
        Button submitButton;
        TextView instructionsView;
        
        public ForgetfulUserDialog(Context context)
        {
            super(context, ResourceIds.getLayoutId(context, "lanravo_i5_dialog_forgetful_user"));
            
            this.state = ForgotPasswordState.WAITING_FOR_INPUT;
            this.usernameField = (EditText) this.rootView.findViewById(ResourceIds.getViewId(this.context,
                                                                                                 "lanravoUsernameOrEmail"));
            this.submitButton = (Button) this.rootView.findViewById(ResourceIds.getViewId(this.context,
                                                                                               "lanravoSubmitButton"));
            this.instructionsView = (TextView) this.rootView.findViewById(ResourceIds
                                                                               .getViewId(this.context,
                                                                                          "lanravoForgetInstructions"));
            
            this.submitButton.setOnClickListener(new ForgotPasswordSubmitListener(this));
        }
        
        /**
         * In SENDING a button click only logs a warning, and in FINISHED it dismisses the dialog.
         */
        enum ForgotPasswordState
        {
            WAITING_FOR_INPUT,
            SENDING,
            FINISHED;
        }
    }
