package com.eldezo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.security.MessageDigest;

/**
 * BuildTools on the running game: the launcher logs the key hash; the game's scripts ask for the
 * package version, the screen size and the progress indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginBuildToolsTest {

    @Test
    public void keyHashVersionScreenSizeAndProgressIndicatorOnTheGameAndBackIsKept() throws Exception {
        // The launcher has to run first: it writes the key hash line checked below, and it starts
        // the game's activity, which is opened next.
        Application app = Start.prepareHost();
        Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        UnityActivity game = (UnityActivity) Start.open(Start.nextStartedActivity(app));

        // The launcher logged the Facebook key hash: Base64 of the SHA-1 of the signing certificate.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(new Signature("308201a53082010ea003020102").toByteArray());
        // Base64.DEFAULT ends the text with a newline, so the expected message carries it too;
        // logged compares whole messages exactly.
        assertTrue(logged("Signature Keyhash: " + Base64.encodeToString(sha1, Base64.DEFAULT)));
        assertEquals("1.0", BuildTools.getPackageVersion());
        BuildTools.logScreenSize(game);
        Display display = game.getWindowManager().getDefaultDisplay();
        assertTrue(logged("Display " + display.getWidth() + " - " + display.getHeight()));

        // The indicator is stacked over the player's view and taken away again.
        ViewGroup container = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, container.getChildCount());
        BuildTools.showProgressIndicator("small");
        // The indicator is added through the main thread's queue, so the container changes only
        // once the looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals(2, container.getChildCount());
        ProgressBar small = (ProgressBar) ((ViewGroup) container.getChildAt(1)).getChildAt(0);
        // A later style gets its own bar: "large" after "small" shows the large one.
        BuildTools.showProgressIndicator("large");
        ShadowLooper.idleMainLooper();
        // Still two children: the large bar takes the small one's place instead of stacking a
        // second layer.
        assertEquals(2, container.getChildCount());
        ProgressBar large = (ProgressBar) ((ViewGroup) container.getChildAt(1)).getChildAt(0);
        // The message shows both widths when the check fails.
        assertTrue(large.getMinWidth() + " after " + small.getMinWidth(), large.getMinWidth() > small.getMinWidth());
        BuildTools.showProgressIndicator("none");
        ShadowLooper.idleMainLooper();
        // "none" takes the layer away, leaving the player's view alone.
        assertEquals(1, container.getChildCount());

        // The game's activity keeps the back key from the player.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Returning true means the key was handled; the activity not finishing shows back did not
        // close the game.
        assertFalse(game.isFinishing());
    }

    private static boolean logged(String message) {
        // Only messages under the "cydebug" tag count, matched exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cydebug")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
