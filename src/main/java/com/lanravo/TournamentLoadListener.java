/*
 * Acts on the tournament list response for the welcome screen. On success it schedules the first
 * tournament the activity deems eligible. With none eligible, it either goes home or, when a
 * client property is set, shows an error dialog whose OK and cancel both log out. A 401 failure
 * returns to the login screen; other failures show an error dialog.
 */
package com.lanravo;

import android.content.Intent;

import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.WelcomeToLanravoActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles responses from a tournament load request.
 */
public final class TournamentLoadListener implements ApiClient.ResponseCallback {

    /**
     * Package-private so the force logout listeners can reach the activity.
     */
    final WelcomeToLanravoActivity activity;

    public TournamentLoadListener(WelcomeToLanravoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
    }

    @Override
    public final void onResponse(int i, ApiResponse response) {
        if (response.success) {
            // Determine if one of the tournaments is eligible to play.
            Tournament availableTournament = null;
            JSONArray tournamentList = AppUtils.getJsonArray((JSONObject) response.resultReferences, "tournamentList");
            // Scans in list order and stops at the first eligible entry. Each rejected entry
            // resets the variable, so an empty list or a list with no eligible entry leaves it
            // null.
            for (int t = 0; t < tournamentList.length(); t++) {
                availableTournament = new Tournament(AppUtils.getJsonObject(tournamentList, t));
                if (WelcomeToLanravoActivity.isEligibleTournament(activity, availableTournament)) {
                    break;
                } else {
                    availableTournament = null;
                }
            }
            if (availableTournament != null) {
                WelcomeToLanravoActivity.scheduleTournamentStart(activity, availableTournament);
            } else {
                // Property false: open HomeActivity and finish this screen.
                if (!ClientProperties.getBoolean("welcome.force_logout_if_no_tournament")) {
                    activity.startActivity(new Intent(activity, HomeActivity.class));
                    activity.finish();
                } else {
                    DialogBuilder d = AppUtils.createErrorDialog(activity,
                            "Holy Moly! We're swamped with gamers! Please try again soon.", -1);
                    d.setPositiveText("Okay", new ForceLogoutOkListener(this));
                    d.setOnCancelListener(new ForceLogoutCancelListener(this));
                    d.show();
                }
            }
        } else {
            // A response with success false shows its own message.
            AppUtils.createErrorDialog(activity, response.message, -1).show();
        }
    }

    @Override
    public final void onFailure(int i, String errorMessage) {
        // 401 is the HTTP Unauthorized status.
        if (i == 401) {
            activity.showLoginScreen(true);
        } else {
            AppUtils.createErrorDialog(activity, errorMessage, i).show();
        }
    }

}
