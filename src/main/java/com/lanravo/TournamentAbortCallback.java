/*
 * Aborts the stored current tournament once the client service reports it is ready. It loads the
 * CURRENT_TOURNAMENT object and always logs an ABORT_VOLUNTARY analytics event. When a tournament
 * exists and clearTournament is set, it opens HomeActivity on that tournament's game history.
 * Whenever a tournament exists, it then queues an AbortGameRequest and stops the game controller.
 */
package com.lanravo;

import android.app.Activity;
import android.content.Intent;

import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.Date;

public final class TournamentAbortCallback implements LanravoClientService.ClientConnectionListener
{
	private Activity activity;
	private boolean clearTournament;
	
	public TournamentAbortCallback(Activity activity, boolean clearTournament)
	{
		this.activity = activity;
		this.clearTournament = clearTournament;
	}

	@Override
	public final void onClientReady(GameSession client, NetworkTaskManager taskManager)
	{
        CurrentTournament tournament = (CurrentTournament) AppUtils.loadObject(activity, "CURRENT_TOURNAMENT");
        Analytics analytics = Analytics.getInstance(this.activity);
        // The event is logged before the null check, so an abort with no stored tournament still
        // records one, with the text "null" from String.valueOf.
        analytics.logEvent(new Analytics.EventRecord(new Date(), Analytics.EventType.ABORT_VOLUNTARY, String.valueOf(tournament)));
        
        if (tournament != null)
        {
            // Only the navigation depends on clearTournament; the abort request and the controller
            // stop happen either way.
            if(this.clearTournament)
            {
                Intent intent = new Intent(this.activity, HomeActivity.class);
                intent.setAction("com.lanravo.android.client.ui.HomeActivity.ACTION_OPEN_GAME_HISTORY");
                intent.putExtra("com.lanravo.android.client.ui.HomeActivity.EXTRA_OPEN_TOURNAMENT_ID", tournament.tournamentId);
                this.activity.startActivity(intent);
            }

            AbortGameRequest req = new AbortGameRequest(client, taskManager, tournament);
            // The abort is queued rather than sent here, and the controller is stopped right after
            // enqueueing, without waiting for the request.
            client.getTaskQueue().enqueue(req);
            client.getGameController().stop();
        }
		
	}
}
