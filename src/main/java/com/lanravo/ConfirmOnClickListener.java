package com.lanravo;

import android.app.Activity;
import android.view.View;

import com.lanravo.android.client.ui.LanravoDialogActivity;

/**
 * Listens for confirmation clicks on dialog activities and invokes the associated handler and closes the dialog.
 */
public final class ConfirmOnClickListener implements View.OnClickListener {

    private LanravoDialogActivity activity;

    public ConfirmOnClickListener(LanravoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LanravoDialogActivity.noOpCallback();
        // The activity finishes with RESULT_OK only when it is dismissible; otherwise it stays
        // open.
        if (LanravoDialogActivity.isDismissible(activity)) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

}
