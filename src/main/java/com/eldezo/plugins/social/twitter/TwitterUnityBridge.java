/*
 * Exposes TwitterSession to Unity as one process-wide instance and sends login results to the
 * Unity object "Android" through UnitySendMessage. Construction registers a lifecycle observer on
 * the current UnityActivity, so onNewIntent and onResume feed loginResults(). The session is
 * created lazily by initTwitter() on the first public call, using UnityPlayer.currentActivity at
 * that moment.
 */
package com.eldezo.plugins.social.twitter;

import android.content.Intent;
import android.os.Bundle;

import com.eldezo.unity.UnityActivity;
import com.eldezo.utils.Log;
import com.unity3d.player.UnityPlayer;

public class TwitterUnityBridge {
	/**
	 * Created once by getInstance(); later calls return the same bridge and ignore their key,
	 * secret and callback arguments.
	 */
	private static TwitterUnityBridge instance;	
	private TwitterSession twitterSession;
	
	private String consumerKey;
	private String consumerSecret;
	
	private String urlCallback;
	
	/**
	 * One listener serves every login and keeps the tag of the latest login request.
	 */
	private TwitterListener twitterListener = new TwitterListener(); 

	private UnityActivity.LifecycleObserver activityLifecycleObserver = new UnityActivity.LifecycleObserver() {
		
		@Override
		public void onStop() {
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
		}
		
		@Override
		public void onResume() {
			// Passing null yields onLogin(true) when a login is stored and onLogin(false)
			// otherwise.
			if(twitterSession != null) {
				twitterSession.loginResults(null);
			}
		}
		
		@Override
		public void onNewIntent(Intent intent) {
			if(twitterSession != null) {
				// The intent's data URI is the browser redirect that loginResults() compares with
				// urlCallback.
				twitterSession.loginResults(intent.getData());
			}
		}
		
		@Override
		public void onDestroy() {
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		}
	};
	
	
	/**
	 * The current Unity activity must be a UnityActivity, or the cast throws ClassCastException.
	 */
	public TwitterUnityBridge(String consumerKey, String consumerSecret, String urlCallback) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.urlCallback = urlCallback;
		
		((UnityActivity) UnityPlayer.currentActivity).registerLifecycleObserver(activityLifecycleObserver);
	}
	
	public static TwitterUnityBridge getInstance(String key, String secret, String callback) {
		if(instance == null) {
			instance = new TwitterUnityBridge(key, secret, callback);
		}
		return instance;
	}
	
	/**
	 * Example: tag "t1" with success true sends "request=t1;success=true;" to method on "Android".
	 */
	private void sendUnityResult(String method, String requestTag, boolean success) {
		String result = 
				"request=" + 	requestTag + ";" + 
				"success=" + 	String.valueOf(success) + ";";
		UnityPlayer.UnitySendMessage("Android", method, result);
	}
	
	private void initTwitter() {
		if(twitterSession == null) {
			twitterSession = new TwitterSession(UnityPlayer.currentActivity, consumerKey, consumerSecret, urlCallback, twitterListener);
		}
	}

	public boolean isLoggedIn() {
		initTwitter();
		return twitterSession.isLoggedIn();
	}

	public void login(String requestTag) {
		initTwitter();
		// The tag is set before login(), because login() may call onLogin synchronously when
		// already logged in.
		twitterListener.setLoginRequestTag(requestTag);
		twitterSession.login();
	}
	
	public void logout() {
		initTwitter();
		twitterSession.logout();
	}
	
	public void post(String requestTag, String message) {
		initTwitter();
		twitterSession.post(message);
	}
	
	private class TwitterListener implements com.eldezo.plugins.social.twitter.TwitterSession.TwitterListener {
		String loginRequestTag;

		public void setLoginRequestTag(String loginRequestTag) {
			this.loginRequestTag = loginRequestTag;
		}

		@Override
		public void onLogin(boolean success) {
			Log.v(this, "Twitter is logged in: " + success);
			// Before any login() call the tag is null, so an onResume result sends
			// "request=null;success=false;".
			sendUnityResult("OnTwitterLogin", loginRequestTag, success);
		}
	}

}
