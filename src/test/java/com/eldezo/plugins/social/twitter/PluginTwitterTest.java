package com.eldezo.plugins.social.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game's scripts call the Twitter bridge on the running game activity. There is no network
 * here, so twitter4j's calls to Twitter fail; a login stored by an earlier run (prefs twitter_oauth)
 * is used without the network.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTwitterTest {

    /**
     * The scheme and host must match the game activity's intent filter, which the resolveActivity
     * check below proves.
     */
    private static final String CALLBACK = "eldezo-game://twitter";

    @Test
    public void loginWithoutNetworkFailsThroughTheBrowserCallbackAndAStoredLoginAnswersAtOnceAndPosts() throws Exception {
        Application app = Start.prepareHost();
        UnityActivity game = launch(app);

        TwitterUnityBridge twitter = TwitterUnityBridge.getInstance("consumer-key", "consumer-secret", CALLBACK);
        // No login is stored yet.
        assertFalse(twitter.isLoggedIn());
        // The request token can't be had, so no browser opens and the game hears nothing yet.
        twitter.login("login-1");
        // No browser started and no answer sent: the request token failed before either.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(UnityPlayer.messages.isEmpty());

        // The browser's callback comes back to the game's activity (its intent filter).
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(CALLBACK + "?oauth_token=token-1&oauth_verifier=verifier-1"));
        // The callback URI resolves to UnityActivity.
        assertEquals(UnityActivity.class.getName(), app.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        // The system hands it to the running singleTask activity.
        game.onNewIntent(callback);
        // The token is traded off the main thread; the answer comes back on it.
        for (int i = 0; i < 100 && UnityPlayer.messages.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("Android", UnityPlayer.messages.get(0)[0]);
        assertEquals("OnTwitterLogin", UnityPlayer.messages.get(0)[1]);
        // The verifier can't be traded without a network, so the login fails.
        assertEquals("request=login-1;success=false;", UnityPlayer.messages.get(0)[2]);
        assertFalse(twitter.isLoggedIn());

        // A login that succeeded (in an earlier run) is stored in prefs twitter_oauth.
        app.getSharedPreferences("twitter_oauth", Context.MODE_PRIVATE).edit().putString("twitter_token", "token-2")
                .putString("twitter_secret", "secret-2").putBoolean("twitter_login", true).commit();
        // isLoggedIn follows the prefs at once, with no further login call.
        assertTrue(twitter.isLoggedIn());
        twitter.login("login-2");
        // A stored login answers at once, with no browser, so the answer is read without waiting.
        assertNull(shadowOf(game).getNextStartedActivity());
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("OnTwitterLogin", last[1]);
        assertEquals("request=login-2;success=true;", last[2]);

        // The status update goes out with the stored token and fails for want of a network.
        ShadowLog.clear();
        twitter.post("post-1", "Playing Eldezo Game");
        assertTrue(awaitLog("TwitterException"));

        twitter.logout();
        assertFalse(twitter.isLoggedIn());
        // Logout removes the stored token as well as signing out.
        assertFalse(app.getSharedPreferences("twitter_oauth", Context.MODE_PRIVATE).contains("twitter_token"));
    }

    private static UnityActivity launch(Application app) throws InterruptedException {
        Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        UnityActivity game = (UnityActivity) Start.open(Start.nextStartedActivity(app));
        // Cleared so each test sees only the messages its own calls cause.
        UnityPlayer.messages.clear();
        return game;
    }

    /** Whether the plug-ins' log ("cydebug") shows the text within ten seconds. */
    private static boolean awaitLog(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cydebug")) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
