/*
 * Flips the activity's drawer on each click: an open drawer closes and a closed one opens, asking
 * the menu helper for its state every time.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.BaseActivity;

public final class ToggleMenuClickListener implements View.OnClickListener {
    
    private BaseActivity activity;
    
    public ToggleMenuClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.getMenuHelper().isDrawerOpen()) {
            activity.getMenuHelper().closeDrawer();
        } else {
            activity.getMenuHelper().openDrawer();
        }
    }

}
