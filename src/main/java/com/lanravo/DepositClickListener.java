/*
 * Handles the deposit button on the home screen. After the button sound plays, an anonymous user
 * is sent to the signup screen and any other user type opens DepositActivity.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;
import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.core.User;

public final class DepositClickListener implements View.OnClickListener {
    private HomeActivity activity;

    public DepositClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SoundManager.getInstance(this.activity).play(SoundType.BUTTON);
        // Only the ANONYMOUS type is checked, so every other user type goes straight to the
        // deposit screen.
        if (this.activity.getCurrentUser().type == User.UserType.ANONYMOUS) {
            this.activity.showSignupScreen();
        } else {
            Intent intent = new Intent(this.activity, DepositActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
