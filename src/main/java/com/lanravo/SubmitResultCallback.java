package com.lanravo;

import com.lanravo.android.client.ui.SubmitGameResultDialogActivity;

import java.util.Date;

/**
 * Handles responses from a submit game result request.
 */
public final class SubmitResultCallback implements ApiClient.ResponseCallback {

    private SubmitGameResultDialogActivity activity;

    public SubmitResultCallback(SubmitGameResultDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
    }

    @Override
    public final void onResponse(int i, ApiResponse response) {
        // The session is logged before the null check below, so a null session is logged as
        // "null".
        Analytics.getInstance(activity).logEvent(new Analytics.EventRecord(new Date(), Analytics.EventType.SUBMIT_RESULT, String.valueOf(SubmitGameResultDialogActivity.getTournamentSession(activity))));

        if (SubmitGameResultDialogActivity.getTournamentSession(activity) != null) {
            // Copies the entry id only when a session exists.
            SubmitGameResultDialogActivity.setEntryId(activity, SubmitGameResultDialogActivity.getTournamentSession(activity).entryId);
        }

        // Stores the session so it is kept after this screen closes.
        AppUtils.saveTournament(activity, SubmitGameResultDialogActivity.getTournamentSession(activity));

        // Score was submitted, so set the latest tournament status
        SessionStore.getInstance().put("CURRENT_TOURNAMENT_STATUS", 4);

        // Result handling comes last, after the entry id, the stored session and the status are
        // updated.
        SubmitGameResultDialogActivity.handleGameResult(activity, response);
    }

    @Override
    public final void onFailure(int i, String message) {
        // The true flag is passed to the activity's error handler as given.
        activity.handleError(i, message, true);
    }

}
