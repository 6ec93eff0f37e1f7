/*
 * Checks the rate prompt across several launches, each one a ProxyActivity followed by the
 * UnityActivity it starts. All of RateMe's state is read from the "app_rater" preferences. In the
 * first test, launches one and two show nothing, the third shows the prompt, and Rate opens the
 * store page and sets is_rated. In the second, No sets the same flag. In the third, Later stores a
 * time one day ahead, and the test moves that time back a day to stand for a day passing.
 */
package com.eldezo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * RateMe runs on each start of the game's activity (UnityActivity.onStart); each launch here is the
 * app's launch: the launcher's ProxyActivity, then the UnityActivity it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class RateMeTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void promptShowsFromTheThirdLaunchAndRateOpensTheStorePage() throws Exception {
        Application app = Start.prepareHost();
        launch(app);
        assertNull(prompt());
        launch(app);
        assertNull(prompt());
        UnityActivity game = launch(app);
        // The third launch is the first one that shows the prompt.
        AlertDialog dialog = prompt();
        assertNotNull(dialog);
        assertEquals("Rate Eldezo Game", shadowOf(dialog).getTitle().toString());
        assertEquals("If you enjoy playing Eldezo Game, please take a moment to rate it.", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The store page is started from the game activity, so the intent is taken from its shadow
        // and not from the application's.
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.eldezo.game", store.getDataString());
        assertTrue(prefs(app).getBoolean("is_rated", false));
        // With is_rated set, a fourth launch brings no prompt.
        launch(app);
        assertNull(prompt());
    }

    @Test
    public void noNeverAsksAgain() throws Exception {
        Application app = Start.prepareHost();
        launch(app);
        launch(app);
        launch(app);
        // The negative button is No; idling lets its click handler finish before the flags are
        // read.
        prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // No stores the same is_rated flag as Rate, which is what keeps later launches quiet.
        assertTrue(prefs(app).getBoolean("is_rated", false));
        launch(app);
        launch(app);
        assertNull(prompt());
    }

    @Test
    public void laterAsksAgainAfterADay() throws Exception {
        Application app = Start.prepareHost();
        launch(app);
        launch(app);
        launch(app);
        long chosen = System.currentTimeMillis();
        // The neutral button is Later.
        prompt().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = prefs(app);
        assertTrue(prefs.getBoolean("is_later", false));
        assertFalse(prefs.getBoolean("is_rated", false));
        long due = prefs.getLong("last_launch", 0);
        // last_launch holds the moment the prompt may come back: for a click at time t it must lie
        // between t + 86,400,000 and now + 86,400,000.
        assertTrue(due >= chosen + DAY && due <= System.currentTimeMillis() + DAY);
        launch(app);
        // Launching right after Later is still inside the day, so no prompt shows.
        assertNull(prompt());

        // A day goes by: the stored time is moved back by one day.
        prefs.edit().putLong("last_launch", due - DAY).commit();
        launch(app);
        assertNotNull(prompt());
    }

    /**
     * Returns the game activity so that a test can read the intents it started.
     */
    private static UnityActivity launch(Application app) throws InterruptedException {
        Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return (UnityActivity) Start.open(Start.nextStartedActivity(app));
    }

    /** The rate prompt if one is showing. */
    private static AlertDialog prompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be one from an earlier launch that a click already dismissed, so
        // only a dialog still showing counts as the prompt.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static SharedPreferences prefs(Application app) {
        // The same preferences file that StartUnityActivityTest reads for its launch count.
        return app.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
    }
}
