/*
 * Plays a solo game to its final score, then stops GameServer before the submit dialog opens, so
 * the dialog's result post fails and offers Retry. After polling until Retry is shown, it checks
 * the error text, starts a server again on the same port and taps Retry. The retry must lead to
 * login, and the restarted server's request log must show the result post.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.find;
import static com.eldezo.Start.newPlayer;
import static com.eldezo.Start.text;
import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/**
 * The game's reportFinalScore when the result post (TOURNAMENT_POST_GAME_RESULT) fails: retry is
 * offered, and a retry that meets an unknown session goes to login.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayResultPostTest {

    @Test
    public void failedResultPostOffersRetryAndAnExpiredSessionGoesToLogin() throws Exception {
        Application app = Start.prepareHost();
        newPlayer(app);
        Activity game = Start.startGame(app, "Solo Warm-up");
        HashMap<String, Object> score = new HashMap<String, Object>();
        score.put("score", 321);
        Lanravo.reportFinalScore(game, score);
        Intent submit = Start.nextStartedActivity(app);
        assertEquals(SubmitGameResultDialogActivity.class.getName(), submit.getComponent().getClassName());

        // The server can't be reached: the dialog says so and offers Retry and Home.
        int port = GameServer.get().getPort();
        // Stopping before the dialog opens makes its first post fail.
        GameServer.stop();
        Activity dialog = Start.open(submit);
        String retry = ResourceIds.getString(app, "lanravo_retry");
        // Polls up to 50 times with 100 ms sleeps, about five seconds, idling the main looper so
        // the failed request's answer reaches the dialog.
        for (int i = 0; i < 50 && find(dialog.getWindow().getDecorView(), retry) == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(text(dialog.getWindow().getDecorView()).contains(ResourceIds.getString(app, "lanravo_error")));

        // It is back, but without the session: the retry goes to login.
        GameServer.start(port);
        // Retry is looked up again in the dialog's views and tapped with the server back up.
        find(dialog.getWindow().getDecorView(), retry).performClick();
        Intent login = Start.nextStartedActivity(app);
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        // The post appears in the log of the restarted server, so the retry reached it before the
        // login screen was started.
        assertTrue(GameServer.get().getRequestLog().contains("TOURNAMENT_POST_GAME_RESULT"));
    }
}
