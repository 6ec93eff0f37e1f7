/*
 * Sets up an inherited dialog with a localized root title and message, no negative button, a fixed
 * width and an action click listener. All of these fields are filled in checkLanravoEnabled, after
 * the superclass has run its own step.
 */
package com.lanravo.android.client.ui;

import android.os.Bundle;

import com.lanravo.FinishOnClickListener;
import com.lanravo.ResourceIds;

/**
 * Dialog activity showing the root title and message.
 *
 */
public class RootDialogActivity extends LanravoDialogActivity {

    @Override
    protected final boolean shouldRefreshData() {
        return true;
    }

    @Override
    public final void checkLanravoEnabled(Bundle savedInstanceState) {
        super.checkLanravoEnabled(savedInstanceState);
        // These assignments follow the superclass call, so they replace any values the parent set
        // for these fields there.
        this.hideNegativeButton = true;
    	
        title = getResources().getString(ResourceIds.getStringId(this, "lanravo_i10_root_title"));
        message = getResources().getString(ResourceIds.getStringId(this, "lanravo_i10_root_msg"));
        this.setDialogWidth(320);
        this.setActionClickListener(new FinishOnClickListener(this));
    }

    @Override
    public final void onMenuDialogClosed() {
        super.onMenuDialogClosed();
    }
    
}
