/*
 * Hides the invite toolbar when the animation ends. It resets the container to full-size layout
 * params with no margins and removes the toolbar from layout. Start and repeat do nothing, and
 * InviteShowAnimationListener reverses both steps at the start of its own animation.
 */
package com.lanravo;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.lanravo.android.client.ui.GamersInviteActivity;

public final class InviteHideAnimationListener implements Animation.AnimationListener {
    private GamersInviteActivity activity;

    public InviteHideAnimationListener(GamersInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Zero margins drop the bottom gap that the show listener reserves.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        // The new params replace the container's old ones entirely rather than changing only the
        // margins.
        GamersInviteActivity.getContainerLayout(this.activity).setLayoutParams(params);
        // The toolbar stops taking layout space.
        GamersInviteActivity.getToolbar(this.activity).setVisibility(View.GONE);
    }
}
