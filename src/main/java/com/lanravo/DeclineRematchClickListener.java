/*
 * Declines a rematch challenge: the click shows a progress dialog and sends a
 * CANCEL_REMATCH_TOURNAMENT request for the challenge's tournament, handing the dialog, activity,
 * an EntranceAnimator and the tournament id to DialogResultHandler for the reply.
 */
package com.lanravo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

public final class DeclineRematchClickListener implements View.OnClickListener {
    private Activity activity;
    private PlayerTournamentData challenge;
    /**
     * The row and the adapter are exposed so the decline animation listener can remove this row
     * and its challenge.
     */
    public final View rootView;
    final ChallengerListAdapter adapter;

    DeclineRematchClickListener(ChallengerListAdapter.ChallengerRowHolder parent, Activity context, PlayerTournamentData entry, View row, ChallengerListAdapter adapter) {
        this.activity = context;
        this.challenge = entry;
        this.rootView = row;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        final Activity activity = this.activity;
        final long id = this.challenge.tournament.tournamentId;
        // Wraps this listener, giving the reply handling access to the row and the adapter.
        final EntranceAnimator removeCallback = new EntranceAnimator(this);

        final NetworkTaskManager taskMananger = NetworkTaskManager.getInstance(activity);
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "Declining rematch...");
        final NetworkTaskManager.RequestType type = NetworkTaskManager.RequestType.CANCEL_REMATCH_TOURNAMENT;
        final Map<String, Object> requestParameters = new HashMap<String, Object>();
        requestParameters.put("tournamentId", id);
        requestParameters.put("format", "json");
        final ApiClient.ResponseCallback callback = new DialogResultHandler(progressDialog, activity, removeCallback, id);
        taskMananger.performRequest(type, callback, requestParameters);
    }
}
