/*
 * Stand-in for the Unity engine's player activity (com.unity3d.player.UnityPlayerActivity): it
 * creates a UnityPlayer view as its content and sets UnityPlayer.currentActivity, as the engine's
 * does, and runs no game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		UnityPlayer.currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		UnityPlayer.currentActivity = this;
		mUnityPlayer.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onDestroy() {
		mUnityPlayer.quit();
		super.onDestroy();
	}
}
