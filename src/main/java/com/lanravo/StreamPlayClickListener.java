/*
 * Switches the home screen to its games section when clicked; if the fragment's activity is not a
 * HomeActivity, the click does nothing.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.fragment.StreamFragment;

public final class StreamPlayClickListener implements View.OnClickListener {
    private StreamFragment fragment;

    public StreamPlayClickListener(StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if ((this.fragment.getBaseActivity() instanceof HomeActivity)) {
            ((HomeActivity) this.fragment.getBaseActivity()).showSection(HomeActivity.Section.GAMES);
        }
    }
}
