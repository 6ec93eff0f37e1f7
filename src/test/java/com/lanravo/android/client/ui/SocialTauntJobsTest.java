package com.lanravo.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.AppUtils;
import com.lanravo.ShopItem;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The taunts job (issue 12, J32), opened from the profile, run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialTauntJobsTest {

    @Test
    public void tauntsActivateAnOwnedOneBuyAnotherRefuseWhenPointsAreShortAndReturnTheText() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        Activity profile = Start.open(menu(welcome, "Profile", ProfileActivity.class));
        waitForServer();
        view(profile, "lanravoTauntContainer").performClick();
        ShadowActivity.IntentForResult opened = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(100, opened.requestCode);
        Activity taunts = Start.open(opened.intent);
        waitForServer();
        ListView list = view(taunts, "lanravoListView");
        assertTrue(screenText(taunts), screenText(taunts).contains("2/5"));

        // An owned taunt is activated at once.
        click(list, "Good game!");
        waitForServer();
        assertEquals("Good game!", ((TextView) view(taunts, "lanravoTauntText")).getText().toString());

        // A locked one is bought with points after the confirm dialog, then activated.
        click(list, "Bring it on!");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(app.getResources().getIdentifier("lanravoDialogPositive", "id", app.getPackageName())).performClick();
        waitForServer();
        assertEquals(me.pointsBalance - 300, GameServer.get().getUser(me.username).getInt("pointsBalance"));
        assertEquals("Bring it on!", ((TextView) view(taunts, "lanravoTauntText")).getText().toString());
        assertTrue(screenText(taunts), screenText(taunts).contains("3/5"));

        // One that costs more than the points left: the insufficient-points dialog, no request.
        int requests = GameServer.get().getRequestLog().size();
        click(list, "I'm on fire!");
        StringBuilder dialogText = new StringBuilder();
        collectText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialogText);
        assertTrue(dialogText.toString(), dialogText.toString().contains(
                app.getString(app.getResources().getIdentifier("lanravo_i4_taunt_purchase_error_msg", "string", app.getPackageName()))));
        assertEquals(requests, GameServer.get().getRequestLog().size());

        // Back returns the chosen text to the profile.
        taunts.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(taunts).getResultCode());
        shadowOf(profile).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(taunts).getResultIntent());
        assertEquals("\"Bring it on!\"", ((TextView) view(profile, "lanravoTauntText")).getText().toString());
    }

    private static void click(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(((ShopItem) list.getAdapter().getItem(i)).text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no taunt " + text);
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
