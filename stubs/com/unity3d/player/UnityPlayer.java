/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which is not to be had
 * here. It is a plain view that draws nothing; UnitySendMessage keeps each message that would reach
 * the game's C# scripts and logs it, so that a run shows what reached the game.
 */
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	/** The activity that holds the player, as the engine sets it. */
	public static android.app.Activity currentActivity;

	/** Each message sent to the game: { game object, method, message }, oldest first. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	private final Bundle settings = new Bundle();

	public UnityPlayer(ContextWrapper context) {
		super(context);
	}

	/**
	 * Real Unity delivers this to the named method of the game object in the C# scripts. This stub
	 * only records and logs it.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		synchronized (messages) {
			messages.add(new String[] { gameObject, method, message });
		}
		Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}

	/** The player settings; empty here, so every caller gets its default. */
	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor) {
	}

	public View getView() {
		return this;
	}

	public void resume() {
	}

	public void pause() {
	}

	public void quit() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}
}
