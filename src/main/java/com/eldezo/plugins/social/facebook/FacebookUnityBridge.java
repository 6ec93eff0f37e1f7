/*
 * Exposes FacebookSession to Unity scripts through one shared instance and sends results back to
 * Unity as messages. getInstance creates the bridge, whose constructor registers an observer that
 * forwards the UnityActivity's save-state, stop and activity-result events to the session. The
 * session itself is created lazily by the first request. Each request records its caller's tag in
 * FacebookListener, and each result goes to the Unity object "Android" with that tag.
 */
package com.eldezo.plugins.social.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.eldezo.unity.UnityActivity;
import com.unity3d.player.UnityPlayer;

public class FacebookUnityBridge {

    private static FacebookUnityBridge instance;

    private String appKey;
    private FacebookSession facebook;

    private FacebookListener facebookListener = new FacebookListener();

    /**
     * Each callback checks facebook for null, because no session exists until the first request.
     */
    private UnityActivity.LifecycleObserver activityLifecycleObserver = new UnityActivity.LifecycleObserver() {

        @Override
        public void onSaveInstanceState (Bundle outState) {
            if (facebook != null)
                facebook.saveSession(outState);
        }

        @Override
        public void onStop () {
            if (facebook != null)
                facebook.removeCallback();
        }

        @Override
        public void onResume () {}

        @Override
        public void onNewIntent (Intent intent) {}

        @Override
        public void onDestroy () {}

        @Override
        public void onActivityResult (int requestCode, int resultCode, Intent data) {
            if (facebook != null)
                facebook.onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * The cast requires the current Unity activity to be a UnityActivity, so that the observer can
     * be registered.
     */
    public FacebookUnityBridge (String appKey) {

        this.appKey = appKey;

        ((UnityActivity)UnityPlayer.currentActivity).registerLifecycleObserver(activityLifecycleObserver);
    }

    public static FacebookUnityBridge getInstance (String appKey) {

        // Only the first call's appKey is kept; later calls return the existing bridge whatever
        // key they pass.
        if (instance == null)
            instance = new FacebookUnityBridge(appKey);

        return instance;
    }

    private void sendUnityResult (String unityMethod, String requestTag, boolean result) {

        // For the tag "42" and a success, this builds "request=42;success=true;".
        String message = "request=" + requestTag + ";success=" + String.valueOf(result) + ";";

        // UnitySendMessage calls the method named by unityMethod on the game object named
        // "Android".
        UnityPlayer.UnitySendMessage("Android", unityMethod, message);
    }

    private void initFacebook () {

        // The session takes the activity that is current at first use, together with the stored
        // appKey.
        if (facebook == null)
            facebook = new FacebookSession(UnityPlayer.currentActivity, appKey, facebookListener);
    }

    public static boolean isLoggedIn () {

        return FacebookSession.isLoggedIn();
    }

    public void login (String requestTag) {

        initFacebook();
        // The tag is stored before the call because FacebookSession reports at once when already
        // logged in.
        facebookListener.loginRequestTag = requestTag;
        facebook.login(FacebookSession.Action.LOGIN);
    }

    public static void logout () {

        FacebookSession.logout();
    }

    public void getUserInfo (String requestTag) {

        initFacebook();
        facebookListener.userInfoRequestTag = requestTag;
        facebook.getUserInfo();
    }

    public String getUserName () {

        initFacebook();

        return facebook.getUserName();
    }

    public void inviteFriends (String requestTag, String message) {

        initFacebook();
        facebookListener.inviteRequestTag = requestTag;
        facebook.inviteFriends(message);
    }

    public void post (String requestTag, String message, String name, String caption, String description, String link, String picture) {

        initFacebook();

        facebook.post(message, name, caption, description, link, picture);
    }

    private class FacebookListener implements FacebookSession.FacebookListener {

        /**
         * There is one tag per request kind, and each is overwritten by the next request of that
         * kind, even one made before the previous result arrived.
         */
        String loginRequestTag;
        String userInfoRequestTag;
        String inviteRequestTag;

        @Override
        public void onLoggedIn (boolean result) {

            sendUnityResult("OnFacebookLogin", loginRequestTag, result);
        }

        @Override
        public void onGetUserInfo (boolean result) {

            sendUnityResult("OnFacebookGetUserInfo", userInfoRequestTag, result);
        }

        @Override
        public void onInviteFriends (boolean result) {

            sendUnityResult("OnFacebookInvite", inviteRequestTag, result);
        }
    }
}
