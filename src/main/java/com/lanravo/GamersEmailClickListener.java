/*
 * Opens GamersEmailActivity from the gamers screen. The clicked view is ignored, and the gamers
 * activity is not finished.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.GamersActivity;
import com.lanravo.android.client.ui.GamersEmailActivity;

public final class GamersEmailClickListener implements View.OnClickListener {
    private GamersActivity activity;

    public GamersEmailClickListener(GamersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, GamersEmailActivity.class));
    }
}
