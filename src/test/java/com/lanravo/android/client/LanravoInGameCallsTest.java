package com.lanravo.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.ResourceIds;
import com.lanravo.SessionStore;
import com.lanravo.android.client.ui.VsActivity;
import com.lanravo.server.GameServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.zip.CRC32;

/**
 * The calls the game makes while a match runs. The match is the one a fresh install is led to:
 * the start, the welcome screen, the vs screen's start button, and the SDK starting the game's
 * activity with the rules of the joined tournament.
 */
@RunWith(RobolectricTestRunner.class)
public class LanravoInGameCallsTest {

    /**
     * One map for both the call before the match and the one during it, so the stored value can be
     * compared by equality.
     */
    private static final HashMap<String, Object> SCORE = new HashMap<String, Object>(Collections.singletonMap("score", 120));

    @Test
    public void theMatchSeedsTheRandomKeepsScoresAndValuesAndRunsTheHeartbeatWhileInFront() throws Exception {
        Application app = Start.prepareHost();
        Intent gameIntent = playFirstMatch(app);
        assertEquals(UnityActivity.class.getName(), gameIntent.getComponent().getClassName());
        // Built from the SDK's own intent so it gets the tournament's rules; setup runs through
        // onResume, which starts the heartbeat.
        ActivityController<UnityActivity> game = Robolectric.buildActivity(UnityActivity.class, gameIntent).setup();
        // Drains what the activity started while it was being set up.
        Start.nextStartedActivity(app);
        // The last message sent to the player; its third field holds the rules text.
        String rules = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
        // "...tournamentId=42..." gives 42; without the key, replaceAll leaves the whole text and
        // parseInt throws.
        int tournamentId = Integer.parseInt(rules.replaceAll(".*tournamentId=(\\d+).*", "$1"));

        // The game's random numbers follow from the tournament, the same for each of its players.
        CRC32 crc = new CRC32();
        // CRC32.update(int) feeds only the low eight bits, so ids 44 and 300 give the same seed.
        crc.update(tournamentId);
        Random expected = new Random(crc.getValue());
        // Both calls draw from the same sequence, so they must come in this order: an int first,
        // then a double.
        assertEquals(expected.nextInt(), Lanravo.getRandom().nextInt());
        assertEquals(expected.nextDouble(), Lanravo.random(), 0.0);

        // While the match is current, the score and the publisher's values are kept.
        HashMap<String, Object> values = new HashMap<String, Object>(Collections.singletonMap("Level", "3"));
        Lanravo.reportScore(game.get(), SCORE);
        Lanravo.reportPublisherDefinedValues(game.get(), values);
        // Drains what the two calls started.
        Start.nextStartedActivity(app);
        assertEquals(SCORE, SessionStore.getInstance().get("CURRENT_SCORE"));
        assertEquals(values, SessionStore.getInstance().get("PUBLISHER_DEFINED_VALUES"));

        // onResume started the heartbeat module: it tells the server each minute; onPause halts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        int beats = heartbeats();
        assertTrue(beats > 0);
        game.pause();
        // 121 paused seconds would have held two more beats had the module kept running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(beats, heartbeats());
    }

    /** The start on a fresh install, through the welcome screen and the vs screen's start button. */
    private static Intent playFirstMatch(Application app) throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (true) {
            Activity activity = Start.open(next);
            if (activity instanceof UnityActivity) {
                Lanravo.init(activity);
                // No match yet: a score is not kept.
                Lanravo.reportScore(activity, SCORE);
                Lanravo.startLanravoActivity(activity);
                // No match has started yet, so nothing was stored.
                assertNull(SessionStore.getInstance().get("CURRENT_SCORE"));
            }
            if (activity instanceof VsActivity) {
                activity.findViewById(ResourceIds.getViewId(activity, "lanravoStartButton")).performClick();
                // The join waits for a location fix.
                Intent game = null;
                // A new position with the current time each round, up to ten, until the join
                // starts the game's activity; after ten the caller gets null.
                for (int i = 0; i < 10 && game == null; i++) {
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setTime(System.currentTimeMillis());
                    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                    game = Start.nextStartedActivity(app);
                }
                return game;
            }
            next = Start.nextStartedActivity(app);
            // A null next means the chain stopped before the vs screen.
            assertNotNull("the start stopped at " + activity, next);
        }
    }

    /** The heartbeats the server has had, once the requests under way have reached it. */
    private static int heartbeats() throws InterruptedException {
        // Starting at -1 makes the loop run at least once; it ends when two reads 500 ms apart
        // agree, meaning no beat landed in that half second.
        int beats = -1;
        while (beats != Collections.frequency(GameServer.get().getRequestLog(), "HEARTBEAT")) {
            beats = Collections.frequency(GameServer.get().getRequestLog(), "HEARTBEAT");
            Thread.sleep(500);
        }
        return beats;
    }
}
