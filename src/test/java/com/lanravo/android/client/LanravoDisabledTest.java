package com.lanravo.android.client;

import static com.eldezo.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.PreferenceStore;
import com.lanravo.ResourceIds;
import com.lanravo.android.client.ui.WelcomeToLanravoActivity;
import com.lanravo.android.client.ui.ZStoreActivity;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * isLanravoEnabled, and what the SDK's screens do when the server says the SDK is disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class LanravoDisabledTest {

    @Test
    public void aServerThatSaysDisabledMakesTheSdkScreensShowActivationFailedAndClose() throws Exception {
        Application app = Start.prepareHost();
        PreferenceStore store = PreferenceStore.getInstance(app);
        // The stored flag must be in place before the server switches, so the immediate answer
        // below is still the earlier true.
        for (int i = 0; i < 50 && !store.sharedPreferences.contains("LANRAVO_ENABLED"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        GameServer.get().setLanravoEnabled(false);

        // The call answers the stored flag at once; the callback gets the server's answer.
        List<Boolean> answers = new ArrayList<Boolean>();
        assertTrue(Lanravo.isLanravoEnabled(app, answers::add));
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one callback, carrying the server's false.
        assertEquals("[false]", answers.toString());
        // After the callback the stored flag is false too.
        assertFalse(Lanravo.isLanravoEnabled(app));

        // The start leads a fresh install to the welcome screen: it says activation failed, and
        // the dialog's button closes it.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Start.open(next);
        while (!(screen instanceof WelcomeToLanravoActivity)) {
            // The game's activity opens the SDK screens only when asked through init and
            // startLanravoActivity.
            if (screen instanceof UnityActivity) {
                Lanravo.init(screen);
                Lanravo.startLanravoActivity(screen);
            }
            screen = Start.open(Start.nextStartedActivity(app));
        }
        assertActivationFailedCloses(screen);

        // The other family of SDK screens does the same: the store, as home's store entry opens it.
        assertActivationFailedCloses(Start.open(new Intent(app, ZStoreActivity.class)));
    }

    /** The screen shows the activation failed dialog; its button closes the screen. */
    private static void assertActivationFailedCloses(Activity screen) {
        // The message text comes from the app's resources, so the check does not depend on its
        // wording.
        String message = ResourceIds.getString(screen, "lanravo_activation_failed_msg");
        AlertDialog failed = null;
        // The last showing AlertDialog with that message is kept; with none, failed stays null and
        // the click below throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && text(dialog.getWindow().getDecorView()).contains(message)) {
                failed = (AlertDialog) dialog;
            }
        }
        // The screen stays open until the dialog's button is pressed.
        assertFalse(screen.isFinishing());
        failed.findViewById(ResourceIds.getViewId(screen, "lanravoDialogPositive")).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
