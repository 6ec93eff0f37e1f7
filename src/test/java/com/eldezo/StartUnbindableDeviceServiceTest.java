package com.eldezo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.lanravo.DeviceIdLoader;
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
        // The other game's service is registered and matched by the getId action, so the start
        // finds it; declaring it unbindable makes the bind fail.
        packages.addServiceIfNotPresent(other);
        packages.addIntentFilterForService(other, new IntentFilter("com.lanravo.android.core.DeviceManager.getId"));
        shadowOf(app).declareComponentUnbindable(other);

        Start.startAsGuest(app);
        // A non-null id shows that the start fell back to an id of its own instead of stopping at
        // the failed bind.
        assertNotNull(DeviceIdLoader.getDeviceId());
    }
}
