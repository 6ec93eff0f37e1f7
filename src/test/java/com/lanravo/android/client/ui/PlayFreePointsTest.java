/*
 * Checks home's free-points button for a new player: it starts enabled at z250, and one click
 * credits the server balance, updates the home points label, disables the button and restarts the
 * timer text.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.newPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldezo.Start;
import com.lanravo.ResourceIds;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home's free points (StreamFragment): the timer (REGEN_LIST) and the claim (REGEN_CLAIM).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayFreePointsTest {

    @Test
    public void freePointsAreClaimedOnceAndTheTimerRestarts() throws Exception {
        Application app = Start.prepareHost();
        String username = newPlayer(app);
        HomeActivity home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class));
        Start.nextStartedActivity(app);
        View stream = HomeActivity.getStreamFragment(home).getView();
        Button collect = (Button) stream.findViewById(ResourceIds.getViewId(home, "lanravoZGenBtn"));
        assertEquals("COLLECT z250", collect.getText().toString());
        assertTrue(collect.isEnabled());

        collect.performClick();
        Start.nextStartedActivity(app);
        // The server's pointsBalance must be 1250, and home's points label must show the same
        // number with the z prefix.
        assertEquals(1250, GameServer.get().getUser(username).getInt("pointsBalance"));
        assertEquals("z1250", ((TextView) home.findViewById(ResourceIds.getViewId(home, "lanravoHomePoints"))).getText().toString());
        // The button stays disabled after the claim, so the points can't be claimed a second time
        // from it.
        assertFalse(collect.isEnabled());
        String timer = ((TextView) stream.findViewById(ResourceIds.getViewId(home, "lanravoZGenTimerText"))).getText().toString();
        // Both the 3-hour and the 4-hour prefix pass, so the test does not depend on how the
        // remaining time rounds to hours. The timer text is used as the failure message.
        assertTrue(timer, timer.startsWith("In 3 hr") || timer.startsWith("In 4 hr"));
    }
}
