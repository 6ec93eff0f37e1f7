/*
 * Drives the game's start under Robolectric in a fixed order. Start.prepareHost sets up the
 * application, Start.open runs an activity from an intent, and Start.nextStartedActivity takes the
 * intent that the previous activity started. Chaining these lets each test go from the launcher
 * intent through ProxyActivity to UnityActivity. The first test checks the hand-over, the player's
 * layout and the resume and pause log. The second replays one event sequence to a registered
 * observer. The third feeds volume-key sequences to the running game and reads the dialogs they
 * open.
 */
package com.eldezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eldezo.unity.ProxyActivity;
import com.eldezo.unity.UnityActivity;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.LanravoUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side of the start: ProxyActivity hands over to UnityActivity, whose own jobs are
 * driven here as the Unity scripts and the system drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUnityActivityTest {

    /**
     * Shorthand for the two volume keys; every sequence the press helper sends in the third test
     * is built from these two codes alone.
     */
    private static final int UP = KeyEvent.KEYCODE_VOLUME_UP;
    private static final int DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;

    @Test
    public void theLauncherHandsOverToTheGameWhichWrapsItsPlayerAndForwardsResumeAndPause() throws Exception {
        Application app = Start.prepareHost();
        // The app's launcher intent resolves to ProxyActivity, which has already finished by the
        // time Start.open returns it, having started the game.
        ProxyActivity proxy = (ProxyActivity) Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(proxy.isFinishing());
        Intent next = Start.nextStartedActivity(app);
        assertEquals(UnityActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested by mask because other flags may be set on the same intent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);

        // The count is read before the game starts, so the later check only needs it to grow,
        // whatever earlier launches stored; 0 covers a missing preference.
        int launches = app.getSharedPreferences("app_rater", Context.MODE_PRIVATE).getInt("launch_count", 0);
        // setup() runs create, start, postCreate, resume and visible, so onStart and onResume have
        // both run before the checks below.
        ActivityController<UnityActivity> game = Robolectric.buildActivity(UnityActivity.class, next).setup();
        ViewGroup content = (ViewGroup) game.get().findViewById(android.R.id.content);
        // The player is not put straight into the content frame: a RelativeLayout is the frame's
        // first child, and the UnityPlayer is that layout's first child.
        RelativeLayout container = (RelativeLayout) content.getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof UnityPlayer);
        // RateMe counted the launch.
        assertTrue(app.getSharedPreferences("app_rater", Context.MODE_PRIVATE).getInt("launch_count", 0) > launches);
        assertTrue(Start.integrationLog().contains("onResume() called"));
        // After setup only resume has been logged; the explicit pause() is what adds the onPause
        // line.
        assertFalse(Start.integrationLog().contains("onPause() called"));
        game.pause();
        assertTrue(Start.integrationLog().contains("onPause() called"));
    }

    @Test
    public void lifecycleObserversHearEachEventOnceUntilTheGameIsDestroyed() throws Exception {
        Start.prepareHost();
        ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class).setup();
        List<String> heard = new ArrayList<String>();
        UnityActivity.LifecycleObserver observer = new UnityActivity.LifecycleObserver() {
            public void onDestroy() { heard.add("destroy"); }
            public void onResume() { heard.add("resume"); }
            public void onNewIntent(Intent intent) { heard.add("newIntent " + intent.getAction()); }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { heard.add("result " + requestCode); }
            public void onSaveInstanceState(Bundle outState) { heard.add("save"); }
            public void onStop() { heard.add("stop"); }
        };
        // The same observer is registered twice, yet the expected list holds each event once, so a
        // repeated registration must not double the deliveries.
        controller.get().registerLifecycleObserver(observer);
        controller.get().registerLifecycleObserver(observer);
        // The observer has no pause hook, so this chain leaves only "resume", "newIntent twitter",
        // "stop" and "save", in that order.
        controller.pause().resume().newIntent(new Intent("twitter")).pause().stop().saveInstanceState(new Bundle());
        Intent pick = new Intent(Intent.ACTION_PICK);
        controller.get().startActivityForResult(pick, 7);
        // The result is matched to the pick request, so the observer hears request code 7.
        shadowOf(controller.get()).receiveResult(pick, 0, null);
        controller.destroy();
        // A result delivered by hand after destroy is missing from the expected list, showing that
        // nothing reaches observers once the game is destroyed.
        controller.get().onActivityResult(8, 0, null);
        assertEquals("[resume, newIntent twitter, stop, save, result 7, destroy]", heard.toString());
    }

    @Test
    public void volumeKeySequencesInTheGameShowTheDebugInfoAndToggleTracking() throws Exception {
        Application app = Start.prepareHost();
        Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        UnityActivity game = (UnityActivity) Start.open(Start.nextStartedActivity(app));
        // The player version is set before init, so the info dialog's unityVersion line reads
        // 4.3.4f1.
        Lanravo.setUnityPlayerVersion("4.3.4f1");
        Lanravo.init(game);
        Lanravo.startLanravoActivity(game);
        Start.open(Start.nextStartedActivity(app));
        // Read only after the started activity has run, since the test expects the dialog's
        // lanravoId to match this stored value.
        String deviceId = app.getSharedPreferences("lanravoDevicePreferences", 0).getString("deviceId", null);

        // This eight-key sequence opens the debug info dialog; its message carries the device id
        // read above, the player version and the restart counters.
        press(game, UP, UP, DOWN, DOWN, UP, DOWN, UP, DOWN);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(info).getMessage().toString();
        assertEquals("sdkVersion: 01.05.21 (1.5.0)\nlanravoId: " + deviceId + "\nunityVersion: 4.3.4f1\n"
                + "unityPlayerRestarts: 0/14\nrestartHack: DISABLED", message);
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The copy to the clipboard is checked only after idling the main looper, so any posted
        // work has run by then.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A nine-key sequence sharing the first seven keys but ending UP UP UP toggles tracking:
        // the first run enables it and makes the game the tracked instance.
        press(game, UP, UP, DOWN, DOWN, UP, DOWN, UP, UP, UP);
        assertEquals("UnityPlayer instance tracking is now enabled",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(game, LanravoUnityPlayerActivity.getTrackedInstance());
        // The same sequence again turns tracking off, so the setting flips on each entry.
        press(game, UP, UP, DOWN, DOWN, UP, DOWN, UP, UP, UP);
        assertEquals("UnityPlayer instance tracking is now disabled",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(LanravoUnityPlayerActivity.isTrackingEnabled());
    }

    /**
     * Each key is sent as a down and then an up event, as a real press would be, and the main
     * looper is idled once after the whole sequence so any dialog the keys open is showing when
     * the caller looks.
     */
    private static void press(android.app.Activity activity, int... keys) {
        for (int key : keys) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        ShadowLooper.idleMainLooper();
    }
}
