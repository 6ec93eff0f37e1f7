/*
 * On a tap of the terms link, opens TermsOfServiceDialogActivity from the dialog's activity with
 * no extras.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.TermsOfServiceDialogActivity;

/**
 * Listens for taps on the terms of service link.
 */
final class TermsOfServiceClickListener implements View.OnClickListener {

    private TermsOfServiceDialog dialog;

    TermsOfServiceClickListener(TermsOfServiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        final Intent openIntent = new Intent(dialog.activity, TermsOfServiceDialogActivity.class);
        dialog.activity.startActivity(openIntent);
    }

}
