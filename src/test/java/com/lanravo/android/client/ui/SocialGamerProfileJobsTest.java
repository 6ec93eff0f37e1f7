/*
 * Drives another player's profile from a guest start against the game server: it opens bob's
 * profile, adds and removes him as a gamer, reports him, and opens his matches drawer. Each click
 * is followed by waitForServer, so the server's reply reaches the screen before the assertions
 * run. All steps share one profile activity, so each later check depends on the button state the
 * step before left behind.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.screenText;
import static com.eldezo.Start.startAsGuest;
import static com.eldezo.Start.started;
import static com.eldezo.Start.view;
import static com.eldezo.Start.waitForServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldezo.Start;
import com.lanravo.AppUtils;
import com.lanravo.android.client.ui.fragment.CompletedGamesFragment;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Another player's profile: noted, added, removed, reported, matches; run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialGamerProfileJobsTest {

    @Test
    public void anotherPlayersProfileIsNotedAddedRemovedReportedAndShowsTheirMatches() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        // Bob's server id is what ProfileActivity.createIntent takes, so the profile shown is
        // another player's and not the current user's.
        String bobId = GameServer.get().addUser("bob", "bob@example.com", "secret");

        ProfileActivity profile = (ProfileActivity) Start.open(ProfileActivity.createIntent(welcome, bobId));
        waitForServer();
        assertTrue(screenText(profile).contains("bob\n"));
        // Opening the profile alone logs a GAMERS_NOTED request; with bob not yet among my gamers,
        // add is shown and remove is hidden.
        assertTrue(GameServer.get().getRequestLog().contains("GAMERS_NOTED"));
        assertEquals(View.VISIBLE, view(profile, "lanravoPlayerAdd").getVisibility());
        assertEquals(View.GONE, view(profile, "lanravoPlayerRemove").getVisibility());

        view(profile, "lanravoPlayerAdd").performClick();
        waitForServer();
        // The server's gamer list for the current user now holds exactly bob, and the two buttons
        // have swapped.
        assertEquals(Collections.singletonList("bob"), GameServer.get().getGamers(me.username));
        assertEquals(View.VISIBLE, view(profile, "lanravoPlayerRemove").getVisibility());

        view(profile, "lanravoPlayerRemove").performClick();
        waitForServer();
        assertEquals(Collections.emptyList(), GameServer.get().getGamers(me.username));
        assertEquals(View.VISIBLE, view(profile, "lanravoPlayerAdd").getVisibility());

        view(profile, "lanravoReportUser").performClick();
        // Report starts the customer service screen with an issue and a message built from bob's
        // username, and the opened screen shows both.
        Intent report = started(app, ContactCustomerServiceActivity.class);
        assertEquals("Report Abuse", report.getStringExtra("issue"));
        assertEquals("Username: bob", report.getStringExtra("message"));
        String help = screenText(Start.open(report));
        assertTrue(help, help.contains("Report Abuse") && help.contains("Username: bob"));

        // Another player's graph opens the drawer of their completed games.
        view(profile, "lanravoResultsGraph").performClick();
        waitForServer();
        // The title is the player's name upper-cased plus "'s MATCHES", so bob gives BOB's
        // MATCHES.
        assertEquals("BOB's MATCHES", ((TextView) view(profile, "lanravoFragmentHandleTitle")).getText().toString());
        assertTrue(profile.getSupportFragmentManager().findFragmentById(view(profile, "lanravoFragmentContainer").getId())
                instanceof CompletedGamesFragment);
    }
}
