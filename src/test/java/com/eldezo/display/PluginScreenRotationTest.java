/*
 * Checks that ScreenRotation reports the rotation of the running game's default display. The game
 * is opened first, and then the same ScreenRotation object is asked twice, before and after the
 * display's rotation is changed. The second answer follows the change, so the rotation is read on
 * each call and not fixed when the object is built.
 */
package com.eldezo.display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.Surface;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's scripts read the display rotation of the running game activity. */
@RunWith(RobolectricTestRunner.class)
public class PluginScreenRotationTest {

    @Test
    public void screenRotationFollowsTheDisplay() throws Exception {
        Application app = Start.prepareHost();
        Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        UnityActivity game = (UnityActivity) Start.open(Start.nextStartedActivity(app));

        // Built with no arguments after the game is open; the only thing the test changes between
        // the two reads is the game's display.
        ScreenRotation rotation = new ScreenRotation();
        assertEquals(Surface.ROTATION_0, rotation.getScreenRotation());
        shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(Surface.ROTATION_90, rotation.getScreenRotation());
    }
}
