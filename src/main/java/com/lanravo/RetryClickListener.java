package com.lanravo;

import android.view.View;

/**
 * Forwards button taps on the terms of service dialog to its activity.
 */
final class RetryClickListener implements View.OnClickListener {

    private TermsOfServiceDialog dialog;

    RetryClickListener(TermsOfServiceDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The button continues the activity's flow rather than closing the dialog.
     */
    @Override
    public final void onClick(View view) {
        dialog.activity.startGoogleSignIn();
    }

}
