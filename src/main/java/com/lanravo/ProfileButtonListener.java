package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.ProfileActivity;

public final class ProfileButtonListener implements View.OnClickListener {
    private ProfileActivity.ResultsGraphSection activityHolder;

    public ProfileButtonListener(ProfileActivity.ResultsGraphSection resultsgraphsection) {
        activityHolder = resultsgraphsection;
    }

    @Override
    public final void onClick(View view) {
        // Compares the profile's username against the viewer's (UserStats carries no user id);
        // only when they match is this the viewer's own profile, which opens the game history
        // screen instead of toggling the match list.
        if (activityHolder.activity.getProfileUser().username.equals(activityHolder.activity.getCurrentUser().username)) {
            activityHolder.activity.startActivity(HomeActivity.createGameHistoryIntent(activityHolder.activity));
            return;
        } else {
            activityHolder.activity.toggleMatches();
            return;
        }
    }
}
