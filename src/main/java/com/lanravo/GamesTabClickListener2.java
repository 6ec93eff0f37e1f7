package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.fragment.StreamFragment;

/**
 * Switches to the Games section, but only when the fragment sits in a HomeActivity.
 */
public final class GamesTabClickListener2 implements View.OnClickListener {
    private StreamFragment fragment;

    public GamesTabClickListener2(StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Any other host activity ignores the click.
        if ((this.fragment.getBaseActivity() instanceof HomeActivity)) {
            ((HomeActivity) this.fragment.getBaseActivity()).showSection(HomeActivity.Section.GAMES);
        }
    }
}
