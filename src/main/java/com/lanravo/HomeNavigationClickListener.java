/*
 * Returns from the result submission screen to HomeActivity, choosing the intent by whether the
 * activity holds a tournament session.
 */
package com.lanravo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.SubmitGameResultDialogActivity;

/**
 * Navigates users back to the home activity.
 */
public final class HomeNavigationClickListener implements View.OnClickListener {

    private SubmitGameResultDialogActivity activity;
    /**
     * Context used only to build the intent in the session case.
     */
    private Context context;

    public HomeNavigationClickListener(SubmitGameResultDialogActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // No session: start the exit intent that HomeActivity builds.
        if (SubmitGameResultDialogActivity.getTournamentSession(activity) == null) {
            final Intent exitIntent = HomeActivity.createExitIntent(activity);
            activity.startActivity(exitIntent);
        } else {
            final Intent handoffIntent = new Intent(context, HomeActivity.class);
            // With a session, SINGLE_TOP with CLEAR_TOP reuses an existing HomeActivity in the
            // back stack and finishes the activities above it, instead of adding a new instance.
            handoffIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(handoffIntent);
        }
    }

}
