/*
 * Checks that a fresh install takes its device id from another game's device service.
 * Start.prepareHost starts the server and registers this app's own services first. The test then
 * declares a second LanravoDeviceService under another package and binds it to a service whose
 * preferences hold a known id. It then walks the launch screens, making the scripts' SDK calls on
 * each UnityActivity, until the welcome screen. Finally it checks the loaded id and the server's
 * record for it.
 */
package com.eldezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.eldezo.unity.UnityActivity;
import com.lanravo.DeviceIdLoader;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.ui.WelcomeToLanravoActivity;
import com.lanravo.android.core.LanravoDeviceService;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;

/**
 * The device id on a fresh install when another Lanravo game on the device already has one: its
 * LanravoDeviceService answers the handshake with that id, and the new account is made for it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDeviceIdTest {

    @Test
    public void aFreshInstallTakesTheDeviceIdAnotherLanravoGameAnswers() throws Exception {
        Application app = Start.prepareHost();
        ComponentName other = new ComponentName("com.other.game", LanravoDeviceService.class.getName());
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(other);
        // Declares the other game's service with the getId action, as an installed Lanravo game
        // would have it.
        packages.addIntentFilterForService(other, new IntentFilter("com.lanravo.android.core.DeviceManager.getId"));
        Intent bind = new Intent().setComponent(other);
        // Binding to that component hands back the binder of a service whose stored id is the
        // given one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, other, otherAppsDeviceService("5eedfaceb00c"));

        Activity screen = Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (!(screen instanceof WelcomeToLanravoActivity)) {
            if (screen instanceof UnityActivity) {
                Lanravo.init(screen);
                Lanravo.startLanravoActivity(screen);
            }
            screen = Start.open(Start.nextStartedActivity(app));
        }
        // The id this install ended with is the other game's, not a new one.
        assertEquals("5eedfaceb00c", DeviceIdLoader.getDeviceId());
        String player = ((WelcomeToLanravoActivity) screen).getCurrentUser().username;
        // The server links the new guest account to that same id.
        assertEquals(player, GameServer.get().getDeviceUser("5eedfaceb00c"));
    }

    /** The other game's device service, with that game's own stored device id. */
    private static IBinder otherAppsDeviceService(String deviceId) throws Exception {
        // Prefixes preference names, so "lanravoDevicePreferences" becomes
        // "com.other.game_lanravoDevicePreferences", keeping the other game's store apart from
        // this app's within the one application.
        Context otherApp = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return super.getSharedPreferences("com.other.game_" + name, mode);
            }
        };
        // commit writes the id before the service is created and bound.
        otherApp.getSharedPreferences("lanravoDevicePreferences", 0).edit().putString("deviceId", deviceId).commit();
        LanravoDeviceService service = new LanravoDeviceService();
        // attachBaseContext is protected, so reflection gives the service the wrapped context as
        // its base, as the system would when creating it.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(service, otherApp);
        return service.onBind(new Intent());
    }
}
