/*
 * Cancel button handler for CashPinActivity: it logs the event, hides the keyboard, then reports
 * RESULT_CANCELED and finishes. setResult comes before finish so the caller receives the code.
 */
package com.lanravo;

import android.app.Activity;
import android.view.View;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinCancelListener implements View.OnClickListener {
    
    private CashPinActivity activity;
    
    public CashPinCancelListener(CashPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CashPinActivity.logEvent(activity, "PIN Required: Cancel Button");
        CashPinActivity.hideKeyboard(activity);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
