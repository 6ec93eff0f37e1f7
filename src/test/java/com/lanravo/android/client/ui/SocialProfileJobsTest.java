package com.lanravo.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.AppUtils;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.ui.views.WinLossGraph;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The own-profile job (issue 12, J27): statistics, graph, username edit, run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialProfileJobsTest {

    @Test
    public void ownProfileShowsTheServersStatisticsTakesANewNameAndRefusesATakenOne() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        // Three finished head-to-head games (template 1): won 200 to 100, lost 100 to 200, won.
        long now = System.currentTimeMillis();
        GameServer.get().addFinishedGame(me.username, 1, true, now - 3000);
        GameServer.get().addFinishedGame(me.username, 1, false, now - 2000);
        GameServer.get().addFinishedGame(me.username, 1, true, now - 1000);
        GameServer.get().addUser("taken", null, "secret");

        Activity profile = Start.open(menu(welcome, "Profile", ProfileActivity.class));
        waitForServer();
        String text = screenText(profile);
        assertTrue(text, text.contains(me.username + "\n") && text.contains("Games played\n3\nGames won\n2\n")
                && text.contains("66.67%") && text.contains("High score\n200\n") && text.contains("Longest win streak: 1"));
        WinLossGraph graph = view(profile, "lanravoResultsGraph");
        assertEquals(Arrays.asList(WinLossGraph.WIN, WinLossGraph.LOSS, WinLossGraph.WIN), graph.getResults());
        assertEquals(View.GONE, view(profile, "lanravoPlayerAdd").getVisibility());
        assertEquals(View.GONE, view(profile, "lanravoPlayerRemove").getVisibility());

        // The graph of one's own profile opens the game history.
        graph.performClick();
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
        error.dismiss();

        edit.setText("NewName");
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitForServer();
        assertEquals("NewName", ((TextView) view(profile, "lanravoUsername")).getText().toString());
        assertNotNull(GameServer.get().getUser("NewName"));
        assertEquals("NewName", ((User) AppUtils.loadObject(app, "CURRENT_USER")).username);
    }

    /** Picks an entry of the screen's side menu, as the user does, and returns the screen it starts. */
    private static Intent menu(Activity from, String label, Class<? extends Activity> type) throws InterruptedException {
        ListView drawer = view(from, "lanravoLeftDrawer");
        for (int i = 0; i < drawer.getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            StringBuilder text = new StringBuilder();
            collectText(row, text);
            if (text.toString().equals(label + "\n")) {
                drawer.performItemClick(row, i, i);
                return started(from.getApplication(), type);
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity activity, String name) {
        return (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lets the server's answers (and background tasks) reach the main looper. */
    private static void waitForServer() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The next started screen of the given type, skipping others (the start's own screens). */
    private static Intent started(Application app, Class<? extends Activity> type) throws InterruptedException {
        for (Intent next = Start.nextStartedActivity(app); next != null; next = Start.nextStartedActivity(app)) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started");
    }

    /**
     * Runs the start (the game's launcher, its scripts' SDK calls) until the guest's welcome screen.
     * The SDK keeps its session in static state, so this runs once per JVM: one test per class.
     */
    private static Activity startAsGuest(Application app) throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Activity activity = Start.open(next);
            if (activity instanceof WelcomeToLanravoActivity) {
                return activity;
            }
            if (activity instanceof UnityActivity) {
                Lanravo.setUnityPlayerVersion("4.3.4f1");
                Lanravo.init(activity);
                Lanravo.startLanravoActivity(activity);
                ShadowLooper.idleMainLooper();
            }
            next = Start.nextStartedActivity(app);
        }
        throw new AssertionError("the start did not reach the welcome screen");
    }
}
