package com.lanravo.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.android.client.Lanravo;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The account jobs (issue 9), each run from the start against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void myAccountListsTheGuestsItems() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        Activity account = Start.open(new Intent(welcome, MyAccountActivity.class));
        ListView list = (ListView) account.findViewById(app.getResources().getIdentifier("lanravoListView", "id", app.getPackageName()));
        System.out.println("items " + list.getCount());
        GameServer.get().addUser("alice", "alice@example.com", "secret");
        clickItem(list, "Log in as another user");
        Intent intent = Start.nextStartedActivity(app);
        Activity auth = Start.open(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) view(dialog, "lanravoLoginUsername")).setText("alice");
        ((EditText) view(dialog, "lanravoLoginPassword")).setText("wrong");
        view(dialog, "lanravoDialogPositive").performClick();
        waitForServer();
        System.out.println("AFTER: " + screenText(auth));
    }

    /** The visible text of the screen and of the dialog shown last, when it is showing. */
    private static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectText(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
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

    private static View view(Dialog dialog, String name) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    private static void clickItem(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof TextView ? ((TextView) row).getText().toString().equals(label) : String.valueOf(list.getAdapter().getItem(i)).equals(label)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Runs the start (the game's launcher, its scripts' SDK calls) until the guest account's welcome screen. */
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
