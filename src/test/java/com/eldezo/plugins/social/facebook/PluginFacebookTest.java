package com.eldezo.plugins.social.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eldezo.Start;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's scripts call the Facebook bridge on the running game activity; its answers reach the
 * Unity stand-in. The Facebook stand-in signs in the manifest's local user (facebook.userId 100001,
 * "Test Player").
 */
@RunWith(RobolectricTestRunner.class)
public class PluginFacebookTest {

    @Test
    public void loginUserInfoInviteAndPostAnswerTheGameAndLogoutSignsOut() throws Exception {
        Application app = Start.prepareHost();
        Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Start.open(Start.nextStartedActivity(app));

        // The scripts' part: FacebookUnityBridge.getInstance(appKey) and its calls.
        FacebookUnityBridge facebook = FacebookUnityBridge.getInstance("fb-app-key");
        // Nobody is signed in before the first login.
        assertFalse(FacebookUnityBridge.isLoggedIn());
        // With no local user set up, the sign-in fails and the game is told so.
        Bundle settings = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        Object userId = settings.get("facebook.userId");
        settings.remove("facebook.userId");
        facebook.login("login-0");
        assertEquals("request=login-0;success=false;", awaitAnswer("OnFacebookLogin", "login-0"));
        assertFalse(FacebookUnityBridge.isLoggedIn());

        // String.valueOf puts the user id back as text, whatever type the manifest value was read
        // as.
        settings.putString("facebook.userId", String.valueOf(userId));
        facebook.login("login-1");
        assertEquals("request=login-1;success=true;", awaitAnswer("OnFacebookLogin", "login-1"));
        assertTrue(FacebookUnityBridge.isLoggedIn());

        facebook.getUserInfo("info-1");
        assertEquals("request=info-1;success=true;", awaitAnswer("OnFacebookGetUserInfo", "info-1"));
        // The name is filled in by the getUserInfo answer above.
        assertEquals("Test Player", facebook.getUserName());

        facebook.inviteFriends("invite-1", "Come and play");
        // Idling shows the invite form before its fields are looked up.
        ShadowLooper.idleMainLooper();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) form.findViewWithTag("to")).setText("100002,100003");
        form.findViewWithTag("send").performClick();
        assertEquals("request=invite-1;success=true;", awaitAnswer("OnFacebookInvite", "invite-1"));

        // Posting asks for publish_actions first, then posts; no answer goes to the game.
        facebook.post("post-1", "New high score", "Eldezo Game", "Level 3", "I scored 1200", "http://example.org/game", "http://example.org/icon.png");
        ShadowLooper.idleMainLooper();
        // Posting has added publish_actions to the active session.
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        JSONArray feed = readFeed().getGraphObject().getInnerJSONObject().getJSONArray("data");
        assertEquals(1, feed.length());
        JSONObject post = feed.getJSONObject(0);
        assertEquals("New high score", post.getString("message"));
        assertEquals("http://example.org/game", post.getString("link"));
        // The post comes from the local user 100001.
        assertEquals("100001", post.getJSONObject("from").getString("id"));

        FacebookUnityBridge.logout();
        assertFalse(FacebookUnityBridge.isLoggedIn());

        // A post made while signed out signs in first and then goes out.
        facebook.post("post-2", "Another high score", "Eldezo Game", "Level 4", "I scored 1500", "http://example.org/game", "http://example.org/icon.png");
        ShadowLooper.idleMainLooper();
        assertTrue(FacebookUnityBridge.isLoggedIn());
        feed = readFeed().getGraphObject().getInnerJSONObject().getJSONArray("data");
        assertEquals(2, feed.length());
        // Four answers: login-0, login-1, info-1 and invite-1. Neither post sends one.
        assertEquals(4, UnityPlayer.messages.size());
    }

    /** The answer the game object got through the method for the request tag, waiting up to five seconds. */
    private static String awaitAnswer(String method, String tag) throws InterruptedException {
        // 50 tries, 100 ms apart, wait up to five seconds.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            // The lock keeps this scan from meeting an add made on another thread.
            synchronized (UnityPlayer.messages) {
                for (String[] message : UnityPlayer.messages) {
                    // The prefix includes the ";" so that tag "login-1" cannot match "login-10".
                    if (message[0].equals("Android") && message[1].equals(method) && message[2].startsWith("request=" + tag + ";")) {
                        return message[2];
                    }
                }
            }
            Thread.sleep(100);
        }
        // Null makes the caller's assertEquals fail and show that no answer came.
        return null;
    }

    /** The signed-in user's feed, read after the requests already under way. */
    private static Response readFeed() throws InterruptedException {
        final List<Response> answer = new ArrayList<Response>();
        // Sent as a batch of its own, this request runs after the ones already under way, so the
        // feed includes those posts.
        Request.executeBatchAsync(new Request(Session.getActiveSession(), "me/feed", null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                answer.add(response);
            }
        }));
        for (int i = 0; i < 50 && answer.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // With no answer within five seconds, get(0) throws instead of returning null.
        return answer.get(0);
    }
}
