package com.eldezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.eldezo.unity.ProxyActivity;
import com.eldezo.unity.UnityActivity;
import com.lanravo.PreferenceStore;
import com.lanravo.SessionManager;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.ui.AuthenticationActivity;
import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.ManagerJamesActivity;
import com.lanravo.android.client.ui.VsActivity;
import com.lanravo.android.client.ui.WelcomeToLanravoActivity;
import com.lanravo.server.GameServer;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.EnumSet;
import java.util.List;

/**
 * The program's start and each route ManagerJamesActivity takes from it, one after the other as a
 * player meets them: a fresh install, a stored session, a logout (through the SDK screens' hidden
 * debug dialog), neither, and a stored session the server has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutesTest {

    /**
     * The debug sequences are made of these two volume keys.
     */
    private static final int UP = KeyEvent.KEYCODE_VOLUME_UP;
    private static final int DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;

    @Test
    public void eachRouteFromTheStartOpensItsScreen() throws Exception {
        Application app = Start.prepareHost();
        // Push setup comes before the start; the debug dialog later shows PushManager's APID.
        Lanravo.initUrbanAirship(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // Fresh install: a new device id, the automatic account, the welcome screen, which finds
        // the first tournament the new player can enter and opens its vs screen.
        Activity game = launchGame(app, launch);
        assertOpens(app, ManagerJamesActivity.class);
        // Read after the routing screen opens, by which time the fresh install has stored a device
        // id.
        String deviceId = app.getSharedPreferences("lanravoDevicePreferences", 0).getString("deviceId", null);
        assertNotNull(deviceId);
        assertOpens(app, WelcomeToLanravoActivity.class);
        assertTrue(SessionManager.isLoggedIn(app));
        assertOpens(app, VsActivity.class);

        // A stored session: straight home, which shows its sections.
        Lanravo.startLanravoActivity(game);
        assertOpens(app, ManagerJamesActivity.class);
        HomeActivity home = (HomeActivity) assertOpens(app, HomeActivity.class);
        assertEquals(EnumSet.allOf(HomeActivity.Section.class), HomeActivity.getFragments(home).keySet());
        assertTrue(HomeActivity.getStreamFragment(home).isAdded());
        assertTrue(HomeActivity.getFragments(home).get(HomeActivity.getCurrentSection(home)).isAdded());

        // The hidden debug dialogs of the SDK screens: the 8-key sequence shows the ids and copies
        // them; the 9-key one tells whether the Unity player is tracked.
        press(home, UP, UP, DOWN, DOWN, UP, DOWN, UP, DOWN);
        AlertDialog debug = ShadowAlertDialog.getLatestAlertDialog();
        String info = shadowOf(debug).getMessage().toString();
        assertTrue(info, info.contains("arcadiaId: " + deviceId));
        assertTrue(info, info.contains("userId: " + home.getCurrentUser().userId));
        assertTrue(info, info.contains("UA: " + PushManager.shared().getAPID()));
        debug.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(info, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        press(home, UP, UP, DOWN, DOWN, UP, DOWN, UP, UP, UP);
        assertEquals("UnityPlayer tracking is disabled.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // "Full Log Out" restarts the app; the start after a logout goes to sign-up.
        String token = SessionManager.getRememberedToken(app);
        press(home, UP, UP, DOWN, DOWN, UP, DOWN, UP, DOWN);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent restart = Start.nextStartedActivity(app);
        assertEquals(ProxyActivity.class.getName(), restart.getComponent().getClassName());
        launchGame(app, restart);
        assertOpens(app, ManagerJamesActivity.class);
        Intent signUp = Start.nextStartedActivity(app);
        assertEquals(AuthenticationActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("com.lanravo.android.client.ui.AuthenticationActivity.ACTION_CREATE_ACCOUNT", signUp.getAction());

        // Neither a session nor a logout: login.
        launchGame(app, launch);
        assertOpens(app, ManagerJamesActivity.class);
        Intent login = Start.nextStartedActivity(app);
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(null, login.getAction());
        Start.open(login);

        // A stored session token the server has ended: its USER_INFO gets 401, so login.
        PreferenceStore.getInstance(app).putString("REMEMBERED_AUTH_TOKEN", token);
        GameServer.get().expireSessions();
        // The count is taken before the launch, so the check below sees only this start's
        // requests.
        int requests = GameServer.get().getRequestLog().size();
        launchGame(app, launch);
        assertOpens(app, ManagerJamesActivity.class);
        login = Start.nextStartedActivity(app);
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(null, login.getAction());
        List<String> log = GameServer.get().getRequestLog();
        assertTrue(log.subList(requests, log.size()).contains("USER_INFO"));
    }

    /** The launcher and the game's activity, and the game scripts' calls there. */
    private static Activity launchGame(Application app, Intent launch) throws Exception {
        Start.open(launch);
        Activity game = Start.open(Start.nextStartedActivity(app));
        // The launch intent's first screen is not the game; the game's activity is the second
        // screen.
        assertTrue(game instanceof UnityActivity);
        Lanravo.setUnityPlayerVersion("4.3.4f1");
        Lanravo.init(game);
        Lanravo.startLanravoActivity(game);
        return game;
    }

    /**
     * Checks the very next started screen and skips none, unlike Start.started.
     */
    private static Activity assertOpens(Application app, Class<? extends Activity> screen) throws Exception {
        Intent next = Start.nextStartedActivity(app);
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Start.open(next);
    }

    private static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // One idle after the whole sequence, so the dialog it shows exists before it is read.
        ShadowLooper.idleMainLooper();
    }
}
