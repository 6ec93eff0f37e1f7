/*
 * Opens GamersInviteActivity from the gamers screen. The clicked view is ignored, and the gamers
 * activity is not finished.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.GamersActivity;
import com.lanravo.android.client.ui.GamersInviteActivity;

public final class GamersInviteClickListener implements View.OnClickListener {
    private GamersActivity activity;

    public GamersInviteClickListener(GamersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, GamersInviteActivity.class));
    }
}
