/*
 * Stops an ordered tournament result broadcast when it names the tournament this activity is
 * submitting.
 */
package com.lanravo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.android.client.ui.SubmitGameResultDialogActivity;

/**
 * Handles tournament result broadcasts for the tournament being submitted.
 */
public final class TournamentResultReceiver extends BroadcastReceiver {

    private SubmitGameResultDialogActivity activity;

    public TournamentResultReceiver(SubmitGameResultDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only broadcasts addressed to this app's package are considered.
        if (activity.getPackageName().equals(intent.getPackage())) {
            String tournamentIdStr = intent.getStringExtra("tournamentId");
            try {
                int tournamentId = 0;
                // A missing or empty id stays 0.
                if (tournamentIdStr != null && tournamentIdStr.length() > 0) {
                    // A non-numeric id throws NumberFormatException, caught below, so the
                    // broadcast is left untouched.
                    tournamentId = Integer.valueOf(tournamentIdStr);
                }
                // Matches only when a session exists and its tournament id equals the parsed one.
                if (SubmitGameResultDialogActivity.getTournamentSession(activity) != null &&
                        SubmitGameResultDialogActivity.getTournamentSession(activity).tournamentId == tournamentId) {
                    // The broadcast concerns the current tournament, so stop it here.
                    setResultCode(Activity.RESULT_CANCELED);
                    // abortBroadcast takes effect only for ordered broadcasts.
                    abortBroadcast();
                }
            } catch (Exception e) {
                // Do nothing
            }
        }
    }
}
