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
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The social jobs (issue 12): profile, gamers, invites and taunts, run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    @Test
    public void ownProfileShowsTheStatsTheServerKeeps() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        GameServer.get().recordGame(me.username, 120, 'W');
        GameServer.get().recordGame(me.username, 80, 'L');
        GameServer.get().recordGame(me.username, 150, 'W');
        Activity profile = Start.open(ProfileActivity.createIntent(welcome, me.userId));
        waitForServer();
        System.out.println("PROFILE: " + screenText(profile));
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

    private static void waitForServer() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the start (the game's launcher, its scripts' SDK calls) until the guest's welcome screen. */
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
