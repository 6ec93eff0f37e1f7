/*
 * Unity player activity that sends start-game rules to a Unity game object on create and on each
 * new intent, and reports resume and pause to Lanravo. It relaunches itself after too many
 * restarts unless the Unity version has switched that off. dispatchKeyEvent follows two volume-key
 * sequences at once: one shows a debug dialog and the other toggles static tracking of an
 * instance.
 */
package com.lanravo.android.client;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanravo.CopyClipboardListener;
import com.lanravo.DismissClickListener;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

/**
 * UnityPlayerActivity that hands the rules of a started game to Unity and offers two hidden
 * volume-key sequences: one shows debug information, the other toggles instance tracking.
 */
public class LanravoUnityPlayerActivity extends UnityPlayerActivity {

	// cleared by setUnityVersion() for Unity versions that don't need the restart workaround
	private static boolean restartHackEnabled = true;
	/**
	 * With 14, the fifteenth onRestart is the first one that relaunches.
	 */
	private int maxRestarts = 14;
	private int restartCount = 0;
	private static String unityVersion = null;
	
	public static boolean isTrackingEnabled() {
		return trackingEnabled;
	}

	public static LanravoUnityPlayerActivity getTrackedInstance() {
		return trackedInstance;
	}

	/**
	 * @return number of restarts after which the activity relaunches itself
	 */
	public final int getMaxRestarts() {
		return maxRestarts;
	}


	// Volume key sequence (1 = up, 0 = down) that shows the debug information dialog
	private final int[] sequenceA = new int[] { 1, 1, 0, 0, 1, 0, 1, 0 };
	private int keyIndexA;	

	/*
	 * Track key events
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		int action = event.getAction();
		int keyCode = event.getKeyCode(); 
		
		// Debug key pointer index reset
		if (keyIndexB >= sequenceB.length) {
			keyIndexB = 0;
		}
		if (keyIndexA >= sequenceA.length)  {
			keyIndexA = 0;
		}
		
		// Only key-down events move the indices, so each press counts once; other keys leave both
		// indices unchanged.
		if (action == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (sequenceA[keyIndexA] == 1) {
					keyIndexA++;
				}
				else {
					// A wrong key resets the index to 0, and that press does not count as a new
					// first step.
					keyIndexA = 0;
				}
				if (sequenceB[keyIndexB] == 1) {
					keyIndexB++;
				}
				else {
					keyIndexB = 0;
				}
			} 
			else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (sequenceA[keyIndexA] == 0) {
					keyIndexA++;
				}
				else {
					keyIndexA = 0;
				}					
				if (sequenceB[keyIndexB] == 0) {
					keyIndexB++;
				}
				else {
					keyIndexB = 0;
				}
			} 
		}
		
		// Debug information dialog
		if (keyIndexA == sequenceA.length) {
			// Both sequences start with up, up, down, down, up, down, up; a following down
			// completes sequenceA and resets sequenceB, while up, up completes sequenceB instead.
			String key = getSharedPreferences("lanravoDevicePreferences", MODE_PRIVATE).getString(
					"deviceId", "no value");
			String msg = "sdkVersion: "+Lanravo.VERSION+" ("+Lanravo.ID+")\n"+
			             "lanravoId: " + key + "\n"+
					     "unityVersion: " + unityVersion + "\n"+
			             "unityPlayerRestarts: " + restartCount + "/" + maxRestarts + 
			             (restartHackEnabled ? "" : "\nrestartHack: DISABLED"); 
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Lanravo");
			builder.setMessage(msg);
			builder.setNegativeButton("OK", new DismissClickListener());
			builder.setPositiveButton("Copy To Clipboard", new CopyClipboardListener(this, msg));
			builder.show();
			// Both indices are cleared so that presses already used cannot count toward the other
			// sequence.
			keyIndexA = 0;
			keyIndexB = 0;
		}
		
		// Toggle UnityPlayer instance tracking
		if (keyIndexB == sequenceB.length) { 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Lanravo");
			if (!trackingEnabled) {
				trackingEnabled = true;
				// onCreate later replaces this with each new instance for as long as tracking
				// stays on.
				trackedInstance = this;
				builder.setMessage("UnityPlayer instance tracking is now enabled");
			}
			else {
				trackingEnabled = false;
				trackedInstance = null;
				builder.setMessage("UnityPlayer instance tracking is now disabled");
			}
			builder.setNegativeButton("cool", new DismissClickListener());
			builder.show();
			keyIndexA = 0;
			keyIndexB = 0;
		}
		// Events always go on to the superclass, so entering a sequence does not consume the keys.
		return super.dispatchKeyEvent(event);	
	}

	private static boolean trackingEnabled = false;
	// the most recently created instance while tracking is enabled
	private static LanravoUnityPlayerActivity trackedInstance = null;
	
	// Volume key sequence (1 = up, 0 = down) that toggles instance tracking
	private final int[] sequenceB = new int[] { 1, 1, 0, 0, 1, 0, 1, 1, 1 };
	private int keyIndexB;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (trackingEnabled) {
			trackedInstance = this;
		}
		
		sendGameRulesToUnity();
	}

	@Override
	public void onResume() {

		super.onResume();

		Lanravo.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();

		Lanravo.onPause(this);
	}	
	
	@Override
	public void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so that sendGameRulesToUnity reads the new intent's extras.
		setIntent (intent);
		sendGameRulesToUnity();
	}
	
	private void sendGameRulesToUnity() {
		if (getIntent().getBooleanExtra(BasicGameBroadcastReceiver.START_GAME, false) &&
				getIntent().getBooleanExtra(BasicGameBroadcastReceiver.IS_UNITY, false)) {
			HashMap<String, String> gameRules = (HashMap<String, String>) getIntent().getSerializableExtra(BasicGameBroadcastReceiver.GAME_RULES);
			String unityGameObjectName = getIntent().getStringExtra(BasicGameBroadcastReceiver.UNITY_GAME_OBJECT);
			String gameRulesStringValue = "";
			// Rules are joined as key=value pairs separated by "&" in HashMap iteration order, so
			// {a=1, b=2} gives "a=1&b=2" or "b=2&a=1"; null or empty rules send an empty string.
			if (gameRules != null && gameRules.size() != 0) {
				StringBuilder gameRulesString = new StringBuilder();
				for (String key : gameRules.keySet()) {
					String value = gameRules.get(key);
					gameRulesString.append(key + "=" + value + "&");
				}
				// Removes the "&" appended after the last pair.
				gameRulesString.deleteCharAt(gameRulesString.length() - 1);
				gameRulesStringValue = gameRulesString.toString();
			}
			
			Lanravo.sendLanravoUnityMessage(unityGameObjectName, gameRulesStringValue);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		restartCount++;
		
		// relaunch the activity once it has restarted too often
		if (restartHackEnabled && restartCount > maxRestarts) {
			Intent intent = getIntent();
			finish();
			// The relaunch reuses the current intent, so it carries the same start-game extras.
			startActivity(intent);
		}
	}	
	
	public final int getRestartCount() {
		return restartCount;
	}
	
	public final void setRestartCount(int i) {
		restartCount = i;
	} 	
	
	public static void setUnityVersion(String s) {
		unityVersion = s;
		// A null version, or one of two characters or fewer, is stored but leaves the restart
		// switch unchanged.
		if (unityVersion == null || unityVersion.length() <= 2) {
			return;
		}
		// no restart workaround for Unity 4.1 through 4.9
		if ( ( unityVersion.substring(0, 1).equals("4")) && 
			 ( unityVersion.substring(2, 3).matches("[1-9]") ) ) {
			// The switch turns off when the first character is "4" and the third is 1 to 9:
			// "4.3.1" turns it off, while "4.0.1" or "3.5.0" leave it on, and nothing here turns
			// it back on.
			restartHackEnabled = false;
		}
	}
}
