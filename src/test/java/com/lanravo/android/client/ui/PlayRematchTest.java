/*
 * Drives a new player's head-to-head flows from home's stream rows against the in-process
 * GameServer. It seeds one won game and a challenge, accepts the challenge and plays it to a loss,
 * declines a second challenge, then rematches from a row. Every step reads the activities it
 * started through Start.nextStartedActivity, so each intent has to be taken off the queue in the
 * order it was started. play feeds GPS fixes until the game starts, and shown/visible pick the
 * first visible view with a resource id.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.newPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.ResourceIds;
import com.lanravo.TournamentKind;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/**
 * Rematches from the stream's rows: asking for one after a head-to-head (TOURNAMENT_STATUS, then
 * INITIATE_REMATCH_TOURNAMENT), accepting a challenge (ACCEPT_REMATCH_TOURNAMENT) and declining
 * one (CANCEL_REMATCH_TOURNAMENT).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRematchTest {

    @Test
    public void rematchAcceptAndDeclineFromTheStreamRows() throws Exception {
        Application app = Start.prepareHost();
        String username = newPlayer(app);
        // A win from a minute ago gives the stream a finished head-to-head row; its id is kept so
        // the rematch can be matched against it later.
        int won = GameServer.get().addFinishedGame(username, 1, true, System.currentTimeMillis() - 60000L);
        // The challenger's score of 900 is what the player's later 500 is measured against.
        int fromBen = GameServer.get().challenge("RivalBen", username, 1, 900);

        // Accept: the vs screen against the challenger, and GO joins the challenge.
        Activity home = Start.open(new Intent(app, HomeActivity.class));
        // Home starts an activity as it opens; taking it off the queue here means the next call
        // returns the intent from the Accept tap.
        Start.nextStartedActivity(app);
        shown(home, "lanravoAccept").performClick();
        Intent vs = Start.nextStartedActivity(app);
        assertEquals(TournamentKind.REMATCH_ACCEPT, vs.getSerializableExtra("join_type"));
        assertEquals("RivalBen", ((User) vs.getParcelableExtra("opponent_user")).username);
        Activity game = play(app, vs);
        // Joining through GO adds the player as the challenge's second entry.
        assertEquals(2, GameServer.get().getTournament(fromBen).getJSONArray("players").length());

        // 500 against the challenger's 900: the loss modal.
        HashMap<String, Object> score = new HashMap<String, Object>();
        score.put("score", 500);
        Lanravo.reportFinalScore(game, score);
        // The first two started screens after the final score are opened so that the third intent
        // is the result modal.
        Start.open(Start.nextStartedActivity(app));
        Start.open(Start.nextStartedActivity(app));
        Intent congrats = Start.nextStartedActivity(app);
        assertEquals(CongratsModalActivity.class.getName(), congrats.getComponent().getClassName());
        assertFalse(congrats.getBooleanExtra("win", true));
        // Two players, the lower score: rank 2.
        assertEquals(2, congrats.getIntExtra("tournamentRank", 0));
        Activity loss = Start.open(congrats);
        // The modal stays open until its close button is tapped, which finishes it.
        assertFalse(loss.isFinishing());
        loss.findViewById(ResourceIds.getViewId(loss, "lanravoDialogClose")).performClick();
        assertTrue(loss.isFinishing());

        // Decline: the challenge is cancelled.
        int fromCat = GameServer.get().challenge("RivalCat", username, 1, 700);
        home = Start.open(new Intent(app, HomeActivity.class));
        Start.nextStartedActivity(app);
        // shown walks the views in order, so this is the first visible Deny button, the one in the
        // new challenge's row.
        shown(home, "lanravoDeny").performClick();
        Start.nextStartedActivity(app);
        // The test expects the declined challenge to reach state 4 on the server.
        assertEquals(4, GameServer.get().getTournament(fromCat).getInt("state"));

        // Rematch a head-to-head from its row (the newest comes first): a new duel that only that
        // opponent may join.
        shown(home, "lanravoRematchBtn").performClick();
        vs = Start.nextStartedActivity(app);
        assertEquals(TournamentKind.REMATCH_INITIATE, vs.getSerializableExtra("join_type"));
        int replayed = ((com.lanravo.Tournament) vs.getParcelableExtra("tournament")).tournamentId;
        // Either finished head-to-head may be the row that comes first, so both ids are accepted.
        assertTrue(replayed == won || replayed == fromBen);
        play(app, vs);
        assertTrue(GameServer.get().getRequestLog().contains("INITIATE_REMATCH_TOURNAMENT"));
        // The test expects the server to give the new rematch the id right after the second
        // challenge.
        JSONObject rematch = GameServer.get().getTournament(fromCat + 1);
        assertEquals(1, rematch.getInt("state"));
        // Only the player who asked for the rematch has joined so far, as its first player.
        assertEquals(username, rematch.getJSONArray("players").getJSONObject(0).getString("username"));
    }

    /** Opens the vs screen, taps GO and waits for the game to start. */
    private static Activity play(Application app, Intent vs) throws Exception {
        Activity screen = Start.open(vs);
        // GO starts the join, which waits for a location before it asks the server.
        screen.findViewById(ResourceIds.getViewId(screen, "lanravoStartButton")).performClick();
        Intent game = null;
        // Up to ten fresh fixes, each followed by idling the main looper so the join can go on and
        // start the game.
        for (int i = 0; i < 10 && game == null; i++) {
            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(40.7128);
            fix.setLongitude(-74.0060);
            // The fix is stamped with the current time so that it counts as fresh.
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            game = Start.nextStartedActivity(app);
        }
        assertEquals(UnityActivity.class.getName(), game.getComponent().getClassName());
        return Start.open(game);
    }

    private static View shown(Activity activity, String name) {
        View view = visible(activity.getWindow().getDecorView(), ResourceIds.getViewId(activity, name));
        // A null here fails with the resource name, not with a NullPointerException at the caller.
        assertNotNull("no " + name + " shown", view);
        return view;
    }

    /** The first shown view with the id. */
    private static View visible(View view, int id) {
        // Visibility is checked before the id, so a match inside a hidden parent is never
        // returned; INVISIBLE and GONE are both skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // Depth-first, children in index order: the first visible match found is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visible(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
