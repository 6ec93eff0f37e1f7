/*
 * Handles a back control on the gamers email screen by running the activity's normal back
 * handling, the same path the system back button takes.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.GamersEmailActivity;

public final class EmailBackClickListener implements View.OnClickListener {
    private GamersEmailActivity activity;

    public EmailBackClickListener(GamersEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
