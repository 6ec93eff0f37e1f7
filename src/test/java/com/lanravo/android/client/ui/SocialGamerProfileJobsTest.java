package com.lanravo.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.AppUtils;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.ui.fragment.CompletedGamesFragment;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** Another player's profile (issue 12, J27): noted, added, removed, reported, matches; run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialGamerProfileJobsTest {

    @Test
    public void anotherPlayersProfileIsNotedAddedRemovedReportedAndShowsTheirMatches() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        String bobId = GameServer.get().addUser("bob", "bob@example.com", "secret");

        ProfileActivity profile = (ProfileActivity) Start.open(ProfileActivity.createIntent(welcome, bobId));
        waitForServer();
        assertTrue(screenText(profile).contains("bob\n"));
        assertTrue(GameServer.get().getRequestLog().contains("GAMERS_NOTED"));
        assertEquals(View.VISIBLE, view(profile, "lanravoPlayerAdd").getVisibility());
        assertEquals(View.GONE, view(profile, "lanravoPlayerRemove").getVisibility());

        view(profile, "lanravoPlayerAdd").performClick();
        waitForServer();
        assertEquals(Collections.singletonList("bob"), GameServer.get().getGamers(me.username));
        assertEquals(View.VISIBLE, view(profile, "lanravoPlayerRemove").getVisibility());

        view(profile, "lanravoPlayerRemove").performClick();
        waitForServer();
        assertEquals(Collections.emptyList(), GameServer.get().getGamers(me.username));
        assertEquals(View.VISIBLE, view(profile, "lanravoPlayerAdd").getVisibility());

        view(profile, "lanravoReportUser").performClick();
        Intent report = started(app, ContactCustomerServiceActivity.class);
        assertEquals("Report Abuse", report.getStringExtra("issue"));
        assertEquals("Username: bob", report.getStringExtra("message"));
        String help = screenText(Start.open(report));
        assertTrue(help, help.contains("Report Abuse") && help.contains("Username: bob"));

        // Another player's graph opens the drawer of their completed games.
        view(profile, "lanravoResultsGraph").performClick();
        waitForServer();
        assertEquals("BOB's MATCHES", ((TextView) view(profile, "lanravoFragmentHandleTitle")).getText().toString());
        assertTrue(profile.getSupportFragmentManager().findFragmentById(view(profile, "lanravoFragmentContainer").getId())
                instanceof CompletedGamesFragment);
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
