/*
 * Checks the game's abort call in two matches. Each match is started through the SDK, and its
 * tournament id is taken from the last rules message the game received. The one-argument abortGame
 * returns to home on that tournament's game history. abortGame(game, false) starts no activity.
 * After each abort, waitForAbort polls the fake server until the player's entry has status 2, and
 * the returned tournament is checked for state and, for the duel, the player in position 1.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.newPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.ResourceIds;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.ui.fragment.TournamentsFragment;
import com.lanravo.server.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/**
 * The game's abortGame during a match, with and without returning to the SDK
 * (TOURNAMENT_UPDATE_PLAYER_STATUS).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameCallsTest {

    @Test
    public void abortMarksTheEntryAbortedAndReturnsToThatTournamentOnlyWhenAsked() throws Exception {
        Application app = Start.prepareHost();
        String username = newPlayer(app);

        // Abort and return: home opens on that tournament; the party stays open for the others.
        Activity game = Start.startGame(app, "Practice Party");
        // The greedy pattern swaps the whole rules string for the captured digits, so
        // "a=1&tournamentId=42&b=2" gives "42". Without a match the string stays as it is, and
        // parseInt throws.
        int party = Integer.parseInt(lastRules().replaceAll(".*tournamentId=(\\d+).*", "$1"));
        Lanravo.abortGame(game);
        Intent home = Start.nextStartedActivity(app);
        assertEquals(HomeActivity.ACTION_OPEN_GAME_HISTORY, home.getAction());
        // The default of 0 applies when the extra is missing, and that fails against the parsed
        // id.
        assertEquals(party, home.getIntExtra(HomeActivity.EXTRA_OPEN_TOURNAMENT_ID, 0));
        JSONObject tournament = waitForAbort(party, username);
        // The party's state must be 1 after the abort, while the duel below must reach 3.
        assertEquals(1, tournament.getInt("state"));

        // Abort without returning: nothing opens; the duel is complete, the house player first.
        game = Start.startGame(app, "Practice Duel");
        int duel = Integer.parseInt(lastRules().replaceAll(".*tournamentId=(\\d+).*", "$1"));
        Lanravo.abortGame(game, false);
        tournament = waitForAbort(duel, username);
        // A null result means no activity was started after an abort without return.
        assertNull(Start.nextStartedActivity(app));
        assertEquals(3, tournament.getInt("state"));
        assertEquals("RivalAnn", first(tournament));
    }

    /** The last message the game got from the SDK: the rules, "k=v&k=v". */
    private static String lastRules() {
        // Each message is a string array whose element 2 holds the text, and the last entry is the
        // newest. An empty list makes get throw.
        java.util.List<String[]> messages = com.unity3d.player.UnityPlayer.messages;
        return messages.get(messages.size() - 1)[2];
    }

    /** Waits for the abort to reach the server and gives the tournament as it then stands. */
    private static JSONObject waitForAbort(int tournamentId, String username) throws Exception {
        // Tries 50 times with 100 ms sleeps, about 5 seconds, and re-reads the tournament from the
        // server on each pass. It returns as soon as the given user's entry has status 2.
        for (int i = 0; i < 50; i++) {
            JSONObject tournament = GameServer.get().getTournament(tournamentId);
            for (int p = 0; p < tournament.getJSONArray("players").length(); p++) {
                JSONObject player = tournament.getJSONArray("players").getJSONObject(p);
                if (username.equals(player.getString("username")) && player.getInt("status") == 2) {
                    return tournament;
                }
            }
            Thread.sleep(100);
            // Lets queued main-thread work run, so the abort request can be sent and answered
            // between polls.
            ShadowLooper.idleMainLooper();
        }
        // Turns a timeout into a test failure with its own message instead of returning a stale
        // tournament.
        throw new AssertionError("the abort did not reach the server");
    }

    /**
     * Returns the username of the player whose position is 1, or null when no player holds that
     * position.
     */
    private static String first(JSONObject tournament) throws Exception {
        for (int p = 0; p < tournament.getJSONArray("players").length(); p++) {
            JSONObject player = tournament.getJSONArray("players").getJSONObject(p);
            if (player.getInt("position") == 1) {
                return player.getString("username");
            }
        }
        return null;
    }
}
