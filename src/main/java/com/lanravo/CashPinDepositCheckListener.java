/*
 * Saves the PIN_REQ_STORED_DEPOSIT setting when its checkbox changes, but only if the PIN field
 * text equals the current user's pin exactly. With any other entry the change is not saved.
 */
package com.lanravo;

import android.widget.CompoundButton;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinDepositCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    private CashPinActivity activity;
    
    public CashPinDepositCheckListener(CashPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.getCurrentUser().pin.equals(CashPinActivity.getPinField(activity).getText().toString()))
            CashPinActivity.savePinSetting(activity, "PIN_REQ_STORED_DEPOSIT", isChecked);
    }

}
