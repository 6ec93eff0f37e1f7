package com.lanravo.android.client.ui;

import static com.eldezo.Start.menu;
import static com.eldezo.Start.startAsGuest;
import static com.eldezo.Start.started;
import static com.eldezo.Start.view;
import static com.eldezo.Start.waitForServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.eldezo.Start;
import com.lanravo.AppUtils;
import com.lanravo.UserProfile;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The gamers jobs: search, add, list, hide, open a profile; run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialGamersJobsTest {

    @Test
    public void searchAddsAGamerTheListShowsViewedAndAddedGamersAndHidesOne() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        String bobId = GameServer.get().addUser("bob", null, "secret");
        String bobbyId = GameServer.get().addUser("bobby", null, "secret");
        // Carol does not match the query, which is why the search below finds two.
        GameServer.get().addUser("carol", null, "secret");

        Activity gamers = Start.open(menu(welcome, "Gamers", GamersActivity.class));
        waitForServer();
        view(gamers, "lanravoGamersSearch").performClick();
        Activity search = Start.open(started(app, GamersSearchActivity.class));

        // An empty query is refused before any request.
        EditText query = view(search, "lanravoGamersSearchQuery");
        // The user types in the field, so it has the focus (Robolectric keeps it apart from the views').
        shadowOf(search).setCurrentFocus(query);
        // The field is still empty here.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(search.getResources().getIdentifier("lanravo_i10_gamers_search_error", "string",
                search.getPackageName())), started(app, LanravoDialogActivity.class).getStringExtra("dialogMessage"));
        // No search request means the refusal happened on the device.
        assertFalse(GameServer.get().getRequestLog().contains("GAMERS_SEARCH"));

        // Upper case still finds bob and bobby, and bob comes first.
        query.setText("BOB");
        view(search, "lanravoGamersSearchBtn").performClick();
        waitForServer();
        ListView results = view(search, "lanravoGamersSearchListView");
        assertEquals(2, results.getCount());
        assertEquals("bob", ((UserProfile) results.getAdapter().getItem(0)).username);
        // A result's add button adds the gamer; a tap on the row opens the profile.
        results.getAdapter().getView(0, null, results).findViewById(
                app.getResources().getIdentifier("lanravoListItemGamerAction", "id", app.getPackageName())).performClick();
        waitForServer();
        assertEquals(Collections.singletonList("bob"), GameServer.get().getGamers(me.username));
        // A null view is enough for the list's click listener; position 1 is bobby.
        results.performItemClick(null, 1, 1);
        Intent bobby = started(app, ProfileActivity.class);
        assertEquals(bobbyId, bobby.getStringExtra("userId"));
        Activity profile = Start.open(bobby);
        // The wait lets the profile's own requests finish before the gamers list loads.
        waitForServer();

        // The viewed profile comes under recent, the added gamer under all.
        gamers = Start.open(menu(profile, "Gamers", GamersActivity.class));
        waitForServer();
        ExpandableListView list = view(gamers, "lanravoGamersListView");
        // Group 0 is recent and group 1 is all.
        assertEquals("bobby", ((UserProfile) list.getExpandableListAdapter().getChild(0, 0)).username);
        assertEquals("bob", ((UserProfile) list.getExpandableListAdapter().getChild(1, 0)).username);

        // Hide takes bobby off the recent group, here and on the server.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // The same action id that adds in the search results hides in a recent row.
        row.findViewById(app.getResources().getIdentifier("lanravoListItemGamerAction", "id", app.getPackageName())).performClick();
        waitForServer();
        // The adapter is read again after the answer, so the list's own data changed.
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(GameServer.get().getRequestLog().contains("GAMERS_HIDE"));

        // Rows: recent header, all header, bob.
        list.performItemClick(null, 2, 0);
        // The flat positions count both headers: recent is 0, all is 1 and bob is 2.
        assertEquals(bobId, started(app, ProfileActivity.class).getStringExtra("userId"));
    }
}
