/*
 * Saves the PIN_REQ_CASH_TOURNAMENTS setting on each checkbox change, provided the text in the PIN
 * field matches the current user's pin character for character. Otherwise nothing is stored.
 */
package com.lanravo;

import android.widget.CompoundButton;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinTournamentsCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    private CashPinActivity activity;
    
    public CashPinTournamentsCheckListener(CashPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.getCurrentUser().pin.equals(CashPinActivity.getPinField(activity).getText().toString()))
            CashPinActivity.savePinSetting(activity, "PIN_REQ_CASH_TOURNAMENTS", isChecked);
    }

}
