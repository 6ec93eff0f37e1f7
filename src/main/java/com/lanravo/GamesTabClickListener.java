/*
 * Handles the games tab on the home screen. It plays the button sound, then asks the home activity
 * to show the GAMES section.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;

public final class GamesTabClickListener implements View.OnClickListener {
    private HomeActivity activity;

    public GamesTabClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SoundManager.getInstance(this.activity).play(SoundType.BUTTON);
        this.activity.showSection(HomeActivity.Section.GAMES);
    }
}
