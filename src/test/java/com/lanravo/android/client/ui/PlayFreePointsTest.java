package com.lanravo.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.ResourceIds;
import com.lanravo.android.client.Lanravo;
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
        assertEquals(1250, GameServer.get().getUser(username).getInt("pointsBalance"));
        assertEquals("z1250", ((TextView) home.findViewById(ResourceIds.getViewId(home, "lanravoHomePoints"))).getText().toString());
        assertFalse(collect.isEnabled());
        String timer = ((TextView) stream.findViewById(ResourceIds.getViewId(home, "lanravoZGenTimerText"))).getText().toString();
        assertTrue(timer, timer.startsWith("In 3 hr") || timer.startsWith("In 4 hr"));
    }

    /** The start as the game's scripts make it, up to the welcome screen: a new guest account. */
    private static String newPlayer(Application app) throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (true) {
            Activity activity = Start.open(next);
            if (activity instanceof UnityActivity) {
                Lanravo.setUnityPlayerVersion("4.3.4f1");
                Lanravo.init(activity);
                Lanravo.startLanravoActivity(activity);
            }
            if (activity instanceof WelcomeToLanravoActivity) {
                return ((WelcomeToLanravoActivity) activity).getCurrentUser().username;
            }
            next = Start.nextStartedActivity(app);
            assertNotNull("the start stopped at " + activity, next);
        }
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
