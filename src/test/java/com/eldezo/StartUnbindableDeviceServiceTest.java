package com.eldezo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.eldezo.unity.UnityActivity;
import com.lanravo.DeviceIdLoader;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.ui.WelcomeToLanravoActivity;
import com.lanravo.android.core.LanravoDeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device id on a fresh install when another Lanravo game's device service is found but can't
 * be bound: the start passes it over and goes on with an id of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUnbindableDeviceServiceTest {

    @Test
    public void aDeviceServiceThatCannotBeBoundIsPassedOverAndTheStartGoesOn() throws Exception {
        Application app = Start.prepareHost();
        ComponentName other = new ComponentName("com.other.game", LanravoDeviceService.class.getName());
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(other);
        packages.addIntentFilterForService(other, new IntentFilter("com.lanravo.android.core.DeviceManager.getId"));
        shadowOf(app).declareComponentUnbindable(other);

        Activity screen = Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (!(screen instanceof WelcomeToLanravoActivity)) {
            if (screen instanceof UnityActivity) {
                Lanravo.init(screen);
                Lanravo.startLanravoActivity(screen);
            }
            Intent next = Start.nextStartedActivity(app);
            assertNotNull("the start stopped at " + screen.getClass().getSimpleName(), next);
            screen = Start.open(next);
        }
        assertNotNull(DeviceIdLoader.getDeviceId());
    }
}
