package com.lanravo.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.android.client.Lanravo;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * First use (WelcomeToLanravoActivity, TOURNAMENT_INFO) when the server offers no tournament the
 * new player may enter: home instead of the vs screen (welcome.force_logout_if_no_tournament is
 * off in the server's properties). The other branch, the first eligible tournament on the vs
 * screen, is the start itself (PlayLoopTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayWelcomeTest {

    @Test
    public void firstUseWithNoEligibleTournamentGoesHome() throws Exception {
        Application app = Start.prepareHost();
        // All five templates are withdrawn, so the new player may enter none.
        for (int templateId = 1; templateId <= 5; templateId++) {
            GameServer.get().setOffered(templateId, false);
        }
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Follows the start chain one activity at a time until the welcome screen has run.
        while (!(activity instanceof WelcomeToLanravoActivity)) {
            activity = Start.open(next);
            // The game host starts Lanravo only after the calls the game would make.
            if (activity instanceof UnityActivity) {
                Lanravo.setUnityPlayerVersion("4.3.4f1");
                Lanravo.init(activity);
                Lanravo.startLanravoActivity(activity);
            }
            next = Start.nextStartedActivity(app);
            assertNotNull("the start stopped at " + activity, next);
        }
        // next is now what the welcome screen started.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
