package com.lanravo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.android.gcm.SGCMIntentService;

/**
 * Last receiver of the ordered tournament-results broadcast. When no screen of the app has taken
 * the results (the result code is still RESULT_OK), they go to the status bar instead: for a named
 * tournament as "tournament ended", otherwise as new results.
 */
public final class StatusBarResultsReceiver extends BroadcastReceiver {

    private final SGCMIntentService service;

    public StatusBarResultsReceiver(SGCMIntentService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An earlier receiver that handled the results changes the result code, which stops the
        // status-bar notice.
        if (getResultCode() != Activity.RESULT_OK) {
            return;
        }
        String tournamentId = intent.getStringExtra("tournamentId");
        // The id must be all digits ("12" passes, "" and "12a" do not) and a name must be present;
        // otherwise the generic results notice is shown.
        if (tournamentId != null && tournamentId.matches("\\d+") && intent.getStringExtra("tournamentName") != null) {
            SGCMIntentService.showTournamentEndedNotification(service, intent);
        } else {
            SGCMIntentService.showTournamentResultsNotification(service, intent);
        }
    }
}
