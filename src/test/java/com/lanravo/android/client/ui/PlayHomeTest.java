package com.lanravo.android.client.ui;

import static com.eldezo.Start.newPlayer;
import static com.eldezo.Start.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldezo.Start;
import com.lanravo.ResourceIds;
import com.lanravo.android.client.ui.fragment.CompletedGamesFragment;
import com.lanravo.android.client.ui.fragment.PendingFragment;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Home (HomeActivity) opened on a game: the stream (PLAYER_STREAM) with that game's row and its
 * status (TOURNAMENT_STATUS), the three-step tutorial, and the drawer's pending and completed
 * games (USER_GAME_HISTORY).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayHomeTest {

    @Test
    public void homeOpenedOnAGameShowsItsRowTheTutorialAndTheDrawerSections() throws Exception {
        Application app = Start.prepareHost();
        String username = newPlayer(app);
        int won = GameServer.get().addFinishedGame(username, 1, true, System.currentTimeMillis());

        // As a results notification opens it: the game history on that tournament.
        HomeActivity home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class)
                .setAction(HomeActivity.ACTION_OPEN_GAME_HISTORY).putExtra(HomeActivity.EXTRA_OPEN_TOURNAMENT_ID, won));
        Start.nextStartedActivity(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Start.nextStartedActivity(app);
        String stream = visibleText(HomeActivity.getStreamFragment(home).getView());
        assertTrue(stream, stream.contains("Practice Duel") && stream.contains(String.valueOf(won)));
        assertTrue(GameServer.get().getRequestLog().contains("TOURNAMENT_STATUS"));
        assertTrue(stream, stream.contains("RivalAnn"));

        // The tutorial, once per player: results, free z, the play button.
        View window = home.getWindow().getDecorView();
        assertTrue(visibleText(window).contains("CHECK YOUR RESULTS"));
        find(window, "OK").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visibleText(window).contains("GET FREE z!"));
        find(window, "OK").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visibleText(window).contains("TAP HERE TO START A NEW MATCH"));

        // The drawer: the game is among the completed ones, none is pending.
        home.showSection(HomeActivity.Section.RESULTS);
        Start.nextStartedActivity(app);
        CompletedGamesFragment results = (CompletedGamesFragment) HomeActivity.getFragments(home).get(HomeActivity.Section.RESULTS);
        assertEquals(1, CompletedGamesFragment.getGames(results).size());
        // The game opens on a tap and is still open when its row is drawn again.
        ListView list = (ListView) results.getView().findViewById(ResourceIds.getViewId(home, "lanravoListView"));
        int expanded = ResourceIds.getViewId(home, "lanravoExpandedView");
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(ResourceIds.getViewId(home, "lanravoCollapsedView")).performClick();
        Start.waitForServer();
        assertEquals(View.VISIBLE, row.findViewById(expanded).getVisibility());
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(expanded).getVisibility());
        home.showSection(HomeActivity.Section.PENDING);
        Start.nextStartedActivity(app);
        PendingFragment pending = (PendingFragment) HomeActivity.getFragments(home).get(HomeActivity.Section.PENDING);
        assertTrue(GameServer.get().getRequestLog().lastIndexOf("USER_GAME_HISTORY") > 0);
        assertEquals(0, PendingFragment.getGames(pending).size());
        assertEquals(HomeActivity.Section.PENDING, HomeActivity.getCurrentSection(home));

        // Turned on its side, the screen keeps its views and the menu keeps its entries.
        Configuration landscape = new Configuration(home.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        home.onConfigurationChanged(landscape);
        ListView menu = (ListView) home.findViewById(ResourceIds.getViewId(home, "lanravoLeftDrawer"));
        assertTrue(menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
    }

    private static View find(View view, String label) {
        View found = null;
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            found = view;
        }
        if (view instanceof ViewGroup) {
            // The last match: an overlay is added over what was there.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), label);
                found = child != null ? child : found;
            }
        }
        return found;
    }
}
