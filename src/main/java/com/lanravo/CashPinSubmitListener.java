/*
 * Click handler that forwards every tap to CashPinActivity.submitChangedPin for the activity it
 * was built with, without reading the field itself.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinSubmitListener implements View.OnClickListener {
    
    private CashPinActivity activity;
    
    public CashPinSubmitListener(CashPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CashPinActivity.submitChangedPin(activity);
    }

}
