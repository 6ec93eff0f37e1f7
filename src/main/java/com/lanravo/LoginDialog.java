/*
 * Login dialog with a username-or-email field, a password field, a forgot link and a sign-in
 * button. The constructor stores the activity and network manager and picks the login callback. It
 * then wires LoginSubmitListener to the positive button, ForgotSomethingClickListener to the
 * forgot link, GooglePlusSignInClickListener to the sign-in button and LoginCancelListener to
 * cancellation. The fields are package-visible because those listeners and LoginResponseCallback
 * read them. show records the screen for tracking and resizes the window on dense landscape
 * screens.
 */
package com.lanravo;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.android.client.ui.AuthenticationActivity;
import com.lanravo.android.io.NetworkTaskManager;

public final class LoginDialog extends DialogBuilder
    {
        /**
         * Typed as AuthenticationActivity because the sign-in listener calls its
         * startGoogleSignIn; the other listeners use it as the context for sessions and dialogs.
         */
        protected AuthenticationActivity activity;
        NetworkTaskManager networkManager;
        CardLinkCallbacks loginCallback;
        EditText usernameField;
        EditText passwordField;
        private TextView forgotLink;
        private View gPlusSignInButton;

        public LoginDialog(AuthenticationActivity activity, CardLinkCallbacks loginCallback)
        {
            super(activity, ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_login"));
            this.activity = activity;
            this.networkManager = NetworkTaskManager.getInstance(this.activity);
            // A null callback is replaced by LoginDefaultCallback, so loginCallback is never null
            // when the cancel and response listeners use it.
            if (loginCallback == null)
            {
                this.loginCallback = new LoginDefaultCallback(this,
                                                              activity);
            }
            else
            {
                this.loginCallback = loginCallback;
            }
            // Every cancellation goes to loginCallback.onRefresh through LoginCancelListener.
            setOnCancelListener(new LoginCancelListener(this));

            this.usernameField = (EditText) this.rootView.findViewById(ResourceIds.getViewId(this.activity,
                                                                                                  "lanravoLoginUsername"));
            this.passwordField = (EditText) this.rootView.findViewById(ResourceIds.getViewId(this.activity,
                                                                                                  "lanravoLoginPassword"));
            this.forgotLink = (TextView) this.rootView.findViewById(ResourceIds.getViewId(this.activity,
                                                                                          "lanravoForgotSomethingBro"));
            this.gPlusSignInButton = this.rootView.findViewById(ResourceIds.getViewId(this.context,
                                                                                          "lanravoGPlusSignInButton"));

            // The login button is the dialog's positive button, so LoginSubmitListener receives
            // the dialog interface that LoginResponseCallback dismisses after a successful login.
            setPositiveText(ResourceIds.getString(this.activity, "lanravo_i5_LOGIN"), new LoginSubmitListener(this));
            this.forgotLink.setOnClickListener(new ForgotSomethingClickListener(this));
            this.gPlusSignInButton.setOnClickListener(new GooglePlusSignInClickListener(this));
        }

        public final void hideForgotLink()
        {
            if (this.forgotLink != null)
            {
                this.forgotLink.setVisibility(View.GONE);
            }
        }

        @Override
        public final AlertDialog show()
        {
            // Both trackScreen overloads are called with the same screen name before the dialog
            // appears.
            AppUtils.trackScreen(this.activity, "Login Screen");
            AppUtils.trackScreen(this.activity, "Login Screen", null);
            // super.show has to run first, because the window resized below belongs to the dialog
            // it returns.
            AlertDialog dialog = super.show();
            // Only landscape screens at extra-high density or above get the fixed width; all
            // others keep the default window size.
            if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && this.activity.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH)
            {
                WindowManager.LayoutParams fixedParams = new WindowManager.LayoutParams();
                // Copying the current attributes first leaves everything except width and height
                // unchanged when setAttributes applies them.
                fixedParams.copyFrom(dialog.getWindow().getAttributes());
                // 600 dp converted to pixels with the current display metrics; at extra-high
                // density the scale is 2, so the width becomes 1200 px.
                fixedParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 600,
                                                                    this.activity.getResources().getDisplayMetrics());
                // Height fills the screen instead of wrapping the content.
                fixedParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(fixedParams);
            }
            return dialog;
        }
    }
