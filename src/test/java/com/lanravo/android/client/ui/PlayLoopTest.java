package com.lanravo.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.ResourceIds;
import com.lanravo.android.client.Lanravo;
import com.lanravo.server.GameServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/**
 * The tournament loop from the program's start: a new player is taken to a practice tournament,
 * joins it, the game gets the rules, reports its score, and home shows the result the server
 * computed from the scores.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLoopTest {

    @Test
    public void newPlayerJoinsPracticeDuelAndHomeShowsTheRankedResult() throws Exception {
        Application app = Start.prepareHost();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        boolean scriptsDone = false;
        // The start, as the game's scripts make it, up to the first vs screen.
        while (!(activity instanceof VsActivity)) {
            activity = Start.open(next);
            if (!scriptsDone && activity instanceof UnityActivity) {
                scriptsDone = true;
                Lanravo.setUnityPlayerVersion("4.3.4f1");
                Lanravo.init(activity);
                Lanravo.startLanravoActivity(activity);
            }
            next = Start.nextStartedActivity(app);
            if (activity instanceof VsActivity) {
                break;
            }
            assertNotNull("the start stopped at " + activity, next);
        }

        // GO: the join waits for a location fix, which the host's GPS gives.
        Button go = (Button) activity.findViewById(ResourceIds.getViewId(activity, "lanravoStartButton"));
        go.performClick();
        Intent game = null;
        for (int i = 0; i < 20 && game == null; i++) {
            giveFix(app);
            game = Start.nextStartedActivity(app);
        }
        assertNotNull("the game was not started", game);
        assertEquals(UnityActivity.class.getName(), game.getComponent().getClassName());
        UnityPlayer.messages.clear();
        Activity unity = Start.open(game);
        assertTrue(String.valueOf(UnityPlayer.messages), UnityPlayer.messages.size() > 0
                && UnityPlayer.messages.get(0)[2].contains("mode=practice"));

        // The game plays and reports; the server ranks the new player against the house player's 1200.
        HashMap<String, Object> score = new HashMap<String, Object>();
        score.put("score", 1500);
        Lanravo.reportScore(unity, score);
        Lanravo.reportFinalScore(unity, score);
        Intent submit = Start.nextStartedActivity(app);
        assertEquals(SubmitGameResultDialogActivity.class.getName(), submit.getComponent().getClassName());
        Start.open(submit);
        Intent home = Start.nextStartedActivity(app);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        int tournamentId = home.getIntExtra(HomeActivity.EXTRA_OPEN_TOURNAMENT_ID, 0);
        JSONObject tournament = GameServer.get().getTournament(tournamentId);
        assertEquals(4, tournament.getInt("state"));

        Start.open(home);
        Intent congrats = Start.nextStartedActivity(app);
        assertEquals(CongratsModalActivity.class.getName(), congrats.getComponent().getClassName());
        assertTrue(congrats.getBooleanExtra("win", false));
        assertEquals(1, congrats.getIntExtra("tournamentRank", 0));
    }

    private static void giveFix(Application app) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.0060);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }
}
