/*
 * Shows the invite toolbar at animation start. It gives the container a 40 dp bottom margin and
 * makes the toolbar visible, so both are in place while the animation plays. End and repeat do
 * nothing.
 */
package com.lanravo;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.lanravo.android.client.ui.GamersInviteActivity;

public final class InviteShowAnimationListener implements Animation.AnimationListener {
    private GamersInviteActivity activity;

    public InviteShowAnimationListener(GamersInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // This 40 dp bottom gap is what InviteHideAnimationListener resets to zero when the
        // toolbar is hidden.
        params.setMargins(0, 0, 0, FormatUtils.dpToPx(this.activity, 40));
        GamersInviteActivity.getContainerLayout(this.activity).setLayoutParams(params);
        GamersInviteActivity.getToolbar(this.activity).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }
}
