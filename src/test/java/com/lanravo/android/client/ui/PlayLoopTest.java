package com.lanravo.android.client.ui;

import static com.eldezo.Start.text;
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
import android.os.Looper;
import android.widget.ListView;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.ResourceIds;
import com.lanravo.Tournament;
import com.lanravo.TournamentResult;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.ui.fragment.CompletedGamesFragment;
import com.lanravo.server.GameServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

/**
 * The tournament loop from the program's start: a new player is taken to a practice tournament,
 * joins it, the game gets the rules, reports its score, and home shows the result the server
 * computed from the scores.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLoopTest {

    /**
     * A guest's start leads straight to the vs screen, marked first_use.
     */
    @Test
    public void newPlayerJoinsPracticeDuelAndHomeShowsTheRankedResult() throws Exception {
        Application app = Start.prepareHost();
        Start.startAsGuest(app);
        // First use: the first eligible tournament, counting down on its own.
        VsActivity vs = (VsActivity) Start.open(Start.started(app, VsActivity.class));
        assertTrue(vs.getIntent().getBooleanExtra("first_use", false));
        assertEquals("Practice Duel", ((Tournament) vs.getIntent().getParcelableExtra("tournament")).name);
        assertTrue(VsActivity.isCountingDown(vs));

        // The prize drawer lists its one prize and holds the countdown while it is open.
        vs.findViewById(ResourceIds.getViewId(vs, "lanravoPrizeBox")).performClick();
        // One second lets the drawer open before the countdown is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(VsActivity.isCountingDown(vs));
        assertEquals(1, ((ListView) vs.findViewById(ResourceIds.getViewId(vs, "lanravoPrizeListView"))).getAdapter().getCount());
        VsActivity.getPrizeListDrawer(vs).animateClose();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(VsActivity.isCountingDown(vs));

        // GO: the join waits for a location fix, which the host's GPS gives.
        vs.findViewById(ResourceIds.getViewId(vs, "lanravoStartButton")).performClick();
        Intent game = null;
        // A new fix goes out each round until the game starts. After 20 rounds the assertion below
        // fails.
        for (int i = 0; i < 20 && game == null; i++) {
            giveFix(app);
            game = Start.nextStartedActivity(app);
        }
        assertNotNull("the game was not started", game);
        assertEquals(UnityActivity.class.getName(), game.getComponent().getClassName());
        // Cleared before the game opens, so message 0 is the first the game receives. Its third
        // field carries the rules with mode=practice.
        UnityPlayer.messages.clear();
        Activity unity = Start.open(game);
        assertTrue(String.valueOf(UnityPlayer.messages), UnityPlayer.messages.size() > 0
                && UnityPlayer.messages.get(0)[2].contains("mode=practice"));

        // The game plays and reports; the server ranks the new player against the house player's 1200.
        HashMap<String, Object> score = new HashMap<String, Object>();
        // 1500 against the house player's 1200 puts the new player first: rank 1 and a win.
        score.put("score", 1500);
        Lanravo.reportScore(unity, score);
        Lanravo.reportFinalScore(unity, score);
        Start.open(Start.started(app, SubmitGameResultDialogActivity.class));
        Intent home = Start.started(app, HomeActivity.class);
        // 0 when the intent carries no tournament id.
        int tournamentId = home.getIntExtra(HomeActivity.EXTRA_OPEN_TOURNAMENT_ID, 0);
        JSONObject tournament = GameServer.get().getTournament(tournamentId);
        // State 3 is what the server reports for a complete tournament.
        assertEquals("complete", 3, tournament.getInt("state"));

        HomeActivity homeActivity = (HomeActivity) Start.open(home);
        Intent congrats = Start.started(app, CongratsModalActivity.class);
        assertTrue(congrats.getBooleanExtra("win", false));
        assertEquals(1, congrats.getIntExtra("tournamentRank", 0));
        assertEquals(1500.0, congrats.getDoubleExtra("tournamentScore", 0), 0.001);
        Activity modal = Start.open(congrats);
        assertTrue(text(modal.getWindow().getDecorView()).contains("+z180"));

        // The stream's results row and the drawer's results section show the ranked game.
        String stream = text(HomeActivity.getStreamFragment(homeActivity).getView());
        assertTrue(stream, stream.contains("YOU WON") && stream.contains("z180"));
        homeActivity.showSection(HomeActivity.Section.RESULTS);
        // Takes the start that showing the results section queues, so later reads don't see it.
        Start.nextStartedActivity(app);
        CompletedGamesFragment results = (CompletedGamesFragment) HomeActivity.getFragments(homeActivity)
                .get(HomeActivity.Section.RESULTS);
        assertEquals(1, CompletedGamesFragment.getGames(results).size());
        assertEquals(tournamentId, ((TournamentResult) CompletedGamesFragment.getGames(results).get(0)).tournamentId);
    }

    /**
     * Unlike fix() in the join test, this does not idle the main looper. The caller reads the next
     * started activity after each fix.
     */
    private static void giveFix(Application app) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.0060);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }
}
