/*
 * Closes the owning BaseActivity whenever the dialog it is attached to is cancelled, for example
 * with the back key.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.BaseActivity;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    
    private BaseActivity activity;
    
    public FinishOnCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
