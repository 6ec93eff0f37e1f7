package com.lanravo.android.client.ui;

import static com.eldezo.Start.newPlayer;
import static com.eldezo.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.eldezo.Start;
import com.lanravo.ClientProperties;
import com.lanravo.ResourceIds;
import com.lanravo.Tournament;
import com.lanravo.TournamentKind;
import com.lanravo.android.client.ui.fragment.TournamentsFragment;
import com.lanravo.android.io.NetworkTaskManager;
import com.lanravo.server.GameServer;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tournaments drawer of home (TournamentsFragment, TOURNAMENT_INFO) for the guest account a
 * new player gets: the list as the client properties sort and filter it, a pull that reloads it,
 * and where a tap leads.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTournamentsTest {

    @Test
    public void tournamentListTapsLeadToVsSignUpOrThePointsDialog() throws Exception {
        Application app = Start.prepareHost();
        String username = newPlayer(app);
        // The player has spent most of the points (home fetches the user as it starts).
        GameServer.get().setBalances(username, 0, 150);
        HomeActivity home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class).setAction(HomeActivity.ACTION_OPEN_GAMES));
        Start.nextStartedActivity(app);
        TournamentsFragment fragment = (TournamentsFragment) HomeActivity.getFragments(home).get(HomeActivity.Section.GAMES);
        ListView list = (ListView) fragment.getView().findViewById(ResourceIds.getViewId(home, "LanravoTournamentList"));

        // Cash is on: all five, in the server's guided order.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Practice Duel", tournament(fragment, 0).name);
        assertEquals("$2 Cash Party", tournament(fragment, 4).name);

        // A cash tournament is locked for a guest: sign up first.
        tap(list, 3);
        Intent signUp = Start.nextStartedActivity(app);
        assertEquals(AuthenticationActivity.class.getName(), signUp.getComponent().getClassName());
        // The create-account action: sign up rather than log in.
        assertEquals("com.lanravo.android.client.ui.AuthenticationActivity.ACTION_CREATE_ACCOUNT", signUp.getAction());

        // A practice tournament the player can afford opens the vs screen.
        tap(list, 0);
        Intent vs = Start.nextStartedActivity(app);
        assertEquals(VsActivity.class.getName(), vs.getComponent().getClassName());
        // Template 1 is the Practice Duel at the top of the list.
        assertEquals(1, ((Tournament) vs.getParcelableExtra("tournament")).templateId);
        assertEquals(TournamentKind.INSTANCE, vs.getSerializableExtra("join_type"));

        // With tournaments.override_sort, one the player's points don't cover is relocked, sorted
        // after those the player can enter, and answered with the points dialog.
        GameServer.get().setClientProperty("tournaments.override_sort", "true");
        ClientProperties.fetchClientProperties(app, NetworkTaskManager.getInstance(app));
        Start.nextStartedActivity(app);
        // A pull reloads the list, once the reload that opening the drawer posts has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int loads = Collections.frequency(GameServer.get().getRequestLog(), "TOURNAMENT_INFO");
        pull(list);
        Start.nextStartedActivity(app);
        assertEquals(loads + 1, Collections.frequency(GameServer.get().getRequestLog(), "TOURNAMENT_INFO"));
        assertTrue(ClientProperties.getBoolean("tournaments.override_sort"));
        // Found by name, since the override sort moves Practice Party.
        int party = 0;
        while (!"Practice Party".equals(tournament(fragment, party).name)) {
            party++;
        }
        assertTrue(tournament(fragment, party).relock);
        assertEquals("Solo Warm-up", tournament(fragment, 1).name);
        tap(list, party);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String text = text(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains("50"));

        // Without cash the cash tournaments are not listed.
        GameServer.get().setClientProperty("cash.enabled", "false");
        ClientProperties.fetchClientProperties(app, NetworkTaskManager.getInstance(app));
        Start.nextStartedActivity(app);
        // The refresh reloads the list under the newly fetched cash.enabled.
        fragment.refresh();
        Start.nextStartedActivity(app);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse(tournament(fragment, i).hasMonetaryValue());
        }
        assertEquals(3, list.getAdapter().getCount());
    }

    private static Tournament tournament(TournamentsFragment fragment, int position) {
        return TournamentsFragment.getListAdapter(fragment).getTournament(position);
    }

    /** The user's pull from the top of the list down past the pull distance, and release. */
    private static void pull(ListView list) {
        // Down at y=1, a move to y=400 after 50 ms, up at 100 ms. The 399 px pull is taken to be
        // past the pull distance.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    private static void tap(ListView list, int position) {
        // The item's position doubles as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
