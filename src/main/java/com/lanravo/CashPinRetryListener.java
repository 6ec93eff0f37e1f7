/*
 * Retry handler for CashPinActivity: it disables the activity's action button, then hands off to
 * removePin for the same activity.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinRetryListener implements View.OnClickListener {
    
    private CashPinActivity activity;
    
    public CashPinRetryListener(CashPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CashPinActivity.getActionButton(activity).setEnabled(false);
        CashPinActivity.removePin(activity);
    }

}
