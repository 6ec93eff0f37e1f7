/*
 * Opens ProfileActivity for the signed-in user from the home screen.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.ProfileActivity;

public final class ProfileOpenClickListener implements View.OnClickListener {
    private HomeActivity activity;

    public ProfileOpenClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, ProfileActivity.class);
        // This passes the user's userId under "userId", while the gamer lists pass secUserId under
        // the same key.
        intent.putExtra("userId", activity.getCurrentUser().userId);
        activity.startActivity(intent);
    }
}
