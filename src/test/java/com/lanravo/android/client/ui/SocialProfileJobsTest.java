/*
 * Checks the current user's own profile from a guest start. Three finished games are put on the
 * server first, and the profile must then show statistics derived from them, the win/loss graph,
 * no add or remove buttons, and a graph click that leads to game history. The username edit is
 * then driven twice through the editor's GO action: a name already held is refused with a dialog,
 * and a free name updates the screen, the server and the stored current user.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.collectText;
import static com.eldezo.Start.menu;
import static com.eldezo.Start.screenText;
import static com.eldezo.Start.startAsGuest;
import static com.eldezo.Start.started;
import static com.eldezo.Start.view;
import static com.eldezo.Start.waitForServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.eldezo.Start;
import com.lanravo.AppUtils;
import com.lanravo.android.client.ui.views.WinLossGraph;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The own-profile job: statistics, graph, username edit, run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialProfileJobsTest {

    @Test
    public void ownProfileShowsTheServersStatisticsTakesANewNameAndRefusesATakenOne() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        // Three finished head-to-head games (template 1): won 200 to 100, lost 100 to 200, won.
        long now = System.currentTimeMillis();
        // Timestamps 3000, 2000 and 1000 ms before now put the games oldest first, the order the
        // graph keeps: win, loss, win.
        GameServer.get().addFinishedGame(me.username, 1, true, now - 3000);
        GameServer.get().addFinishedGame(me.username, 1, false, now - 2000);
        GameServer.get().addFinishedGame(me.username, 1, true, now - 1000);
        // Creates the holder of the name that the first edit attempt uses.
        GameServer.get().addUser("taken", null, "secret");

        Activity profile = Start.open(menu(welcome, "Profile", ProfileActivity.class));
        waitForServer();
        String text = screenText(profile);
        // Two wins in three games gives 2 / 3 = 66.67% to two places. The high score is the 200 of
        // a won game, and with the loss between the two wins no streak runs longer than 1.
        assertTrue(text, text.contains(me.username + "\n") && text.contains("Games played\n3\nGames won\n2\n")
                && text.contains("66.67%") && text.contains("High score\n200\n") && text.contains("Longest win streak: 1"));
        WinLossGraph graph = view(profile, "lanravoResultsGraph");
        assertEquals(Arrays.asList(WinLossGraph.WIN, WinLossGraph.LOSS, WinLossGraph.WIN), graph.getResults());
        // Add and remove are both hidden on one's own profile.
        assertEquals(View.GONE, view(profile, "lanravoPlayerAdd").getVisibility());
        assertEquals(View.GONE, view(profile, "lanravoPlayerRemove").getVisibility());

        // The graph of one's own profile opens the game history.
        graph.performClick();
        // The click starts HomeActivity with the game history action, where another player's graph
        // opens a drawer instead.
        assertEquals(HomeActivity.ACTION_OPEN_GAME_HISTORY, started(app, HomeActivity.class).getAction());

        // A name another player holds: the server's message, the edit stays open.
        view(profile, "lanravoUsernameHolder").performClick();
        EditText edit = view(profile, "lanravoUsernameEdit");
        edit.setText("taken");
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitForServer();
        Dialog error = ShadowDialog.getLatestDialog();
        StringBuilder errorText = new StringBuilder();
        collectText(error.getWindow().getDecorView(), errorText);
        assertTrue(errorText.toString(), errorText.toString().contains("That username is already taken."));
        // Dismissing the error leaves the edit field in place for the next attempt.
        error.dismiss();

        edit.setText("NewName");
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitForServer();
        assertEquals("NewName", ((TextView) view(profile, "lanravoUsername")).getText().toString());
        assertNotNull(GameServer.get().getUser("NewName"));
        // The new name is also saved into the stored CURRENT_USER object.
        assertEquals("NewName", ((User) AppUtils.loadObject(app, "CURRENT_USER")).username);
    }
}
