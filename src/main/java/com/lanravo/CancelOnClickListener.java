/*
 * On a cancel tap, clears the dialog activity's adapters, then finishes it with RESULT_CANCELED
 * only when isRetryable returns true; otherwise the activity stays open.
 */
package com.lanravo;

import android.app.Activity;
import android.view.View;

import com.lanravo.android.client.ui.LanravoDialogActivity;

/**
 * Handles cancel clicks on dialog activities and finishes the activity when allowed.
 */
public final class CancelOnClickListener implements View.OnClickListener {

    private LanravoDialogActivity activity;

    public CancelOnClickListener(LanravoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Adapters are cleared on every tap, before the check, even when the activity is not
        // finished.
        LanravoDialogActivity.clearAdapters();
        if (LanravoDialogActivity.isRetryable(activity)) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

}
