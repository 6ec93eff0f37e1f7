package com.eldezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): runs the program under Robolectric, the host. It launches the
 * manifest's launcher activity through the package manager's launch intent, follows each activity
 * that gets started and prints each screen's class and visible text. Where the game's C# scripts
 * call the SDK on start (setUnityPlayerVersion, init, startLanravoActivity), it makes those calls
 * on the game's activity, and no more.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean scriptsDone = false;
        while (next != null) {
            Activity activity = open(next);
            if (activity == null) {
                return;
            }
            if (!scriptsDone && activity.getClass().getName().equals("com.eldezo.unity.UnityActivity")) {
                scriptsDone = true;
                Class<?> lanravo = Class.forName("com.lanravo.android.client.Lanravo");
                lanravo.getMethod("setUnityPlayerVersion", String.class).invoke(null, "4.3.4f1");
                lanravo.getMethod("init", Activity.class).invoke(null, activity);
                lanravo.getMethod("startLanravoActivity", Context.class).invoke(null, activity);
                ShadowLooper.idleMainLooper();
            }
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    /** Starts the activity the intent names and prints it, or says why it can't. */
    private static Activity open(Intent intent) {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + name + ": not in the compile set yet");
            return null;
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("  [dialog]\n");
            collectText(dialog.getWindow().getDecorView(), text);
        }
        System.out.println("== " + name + "\n" + text);
        return activity;
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
