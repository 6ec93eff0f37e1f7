package com.lanravo.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.AppUtils;
import com.lanravo.UserProfile;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** The gamers jobs (issue 12, J31): search, add, list, hide, open a profile; run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialGamersJobsTest {

    @Test
    public void searchAddsAGamerTheListShowsViewedAndAddedGamersAndHidesOne() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        String bobId = GameServer.get().addUser("bob", null, "secret");
        String bobbyId = GameServer.get().addUser("bobby", null, "secret");
        GameServer.get().addUser("carol", null, "secret");

        Activity gamers = Start.open(menu(welcome, "Gamers", GamersActivity.class));
        waitForServer();
        view(gamers, "lanravoGamersSearch").performClick();
        Activity search = Start.open(started(app, GamersSearchActivity.class));

        // An empty query is refused before any request.
        EditText query = view(search, "lanravoGamersSearchQuery");
        // The user types in the field, so it has the focus (Robolectric keeps it apart from the views').
        shadowOf(search).setCurrentFocus(query);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(search.getResources().getIdentifier("lanravo_i10_gamers_search_error", "string",
                search.getPackageName())), started(app, LanravoDialogActivity.class).getStringExtra("dialogMessage"));
        assertFalse(GameServer.get().getRequestLog().contains("GAMERS_SEARCH"));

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
        results.performItemClick(null, 1, 1);
        Intent bobby = started(app, ProfileActivity.class);
        assertEquals(bobbyId, bobby.getStringExtra("userId"));
        Activity profile = Start.open(bobby);
        waitForServer();

        // The viewed profile comes under recent, the added gamer under all.
        gamers = Start.open(menu(profile, "Gamers", GamersActivity.class));
        waitForServer();
        ExpandableListView list = view(gamers, "lanravoGamersListView");
        assertEquals("bobby", ((UserProfile) list.getExpandableListAdapter().getChild(0, 0)).username);
        assertEquals("bob", ((UserProfile) list.getExpandableListAdapter().getChild(1, 0)).username);

        // Hide takes bobby off the recent group, here and on the server.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        row.findViewById(app.getResources().getIdentifier("lanravoListItemGamerAction", "id", app.getPackageName())).performClick();
        waitForServer();
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(GameServer.get().getRequestLog().contains("GAMERS_HIDE"));

        // Rows: recent header, all header, bob.
        list.performItemClick(null, 2, 0);
        assertEquals(bobId, started(app, ProfileActivity.class).getStringExtra("userId"));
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
