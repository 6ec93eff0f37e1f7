/*
 * Finishes the BaseActivity when any button of its dialog is clicked. The which argument is
 * ignored, so every button acts the same.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.BaseActivity;

public final class FinishOnDialogClickListener implements DialogInterface.OnClickListener {
    
    private BaseActivity activity;
    
    public FinishOnDialogClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
