/*
 * Opens the taunt screen from a profile's taunt section, logging the click first.
 */
package com.lanravo;

import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.ProfileActivity;
import com.lanravo.android.client.ui.TauntActivity;

/**
 * A listener for when the user touches a taunt button.
 */
public final class TauntClickListener implements View.OnClickListener {

    private ProfileActivity.TauntSection profileSection;

    public TauntClickListener(ProfileActivity.TauntSection profileSection) {
        this.profileSection = profileSection;
    }

    @Override
    public final void onClick(View view) {
        ProfileActivity.trackEvent(profileSection.activity, "Profile: Click Taunt");
        final Intent intent = new Intent(profileSection.activity, TauntActivity.class);
        // Passes the profile's user to TauntActivity under "PublicProfileParcelable".
        intent.putExtra("PublicProfileParcelable", ProfileActivity.getUser(profileSection.activity));
        // Started for a result with request code 100, so the profile activity can tell this result
        // apart from others it receives.
        profileSection.activity.startActivityForResult(intent, 100);
    }

}
