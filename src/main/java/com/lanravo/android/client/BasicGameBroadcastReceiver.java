package com.lanravo.android.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.Analytics;
import com.lanravo.AppUtils;
import com.lanravo.DefaultEnvironmentConfig;

import java.util.HashMap;

/**
 * Receives the start game broadcast and launches the game activity named in its
 * "activityClass" extra.
 */
public class BasicGameBroadcastReceiver extends BroadcastReceiver {

    public static final String START_GAME = "startGame";
    public static final String GAME_RULES = "gameRules";
    public static final String IS_UNITY = "isUnity";
    public static final String UNITY_GAME_OBJECT = "unityGameObject";

    /*
     * (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Unity launches also pass the name of the game object that will receive the rules.
        if (intent.getBooleanExtra(BasicGameBroadcastReceiver.IS_UNITY, false)) {
            String unityGameObjectName = intent
                    .getStringExtra(BasicGameBroadcastReceiver.UNITY_GAME_OBJECT);
            onStartUnityGame(context, getActivityClass(intent), getGameRules(intent),
                    unityGameObjectName);
        } else {
            onStartGame(context, getActivityClass(intent), getGameRules(intent));
        }
        // Stops lower-priority receivers from also starting the game; this only has effect for an
        // ordered broadcast.
        abortBroadcast();
    }

    private static HashMap<String, String> getGameRules(Intent intent) {
        if (intent != null) {
            // The cast is unchecked. The extra must hold a HashMap of strings or be absent, which
            // gives null.
            return (HashMap<String, String>) intent.getSerializableExtra(GAME_RULES);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the extra is missing or empty, or names no loadable class, and both start
     * methods then do nothing.
     */
    private static Class getActivityClass(Intent intent) {
        Class activityClass = null;
        if (intent != null) {
            String activityParam = intent.getStringExtra("activityClass");
            if (activityParam != null && activityParam.length() != 0) {
                try {
                    // Class.forName resolves through this class's loader, so the extra must be a
                    // fully qualified name of a class in this app.
                    activityClass = Class.forName(intent.getStringExtra("activityClass"));
                } catch (ClassNotFoundException e) {
                    AppUtils.logError(Analytics.getLogTag(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT), e);
                    AppUtils.logError("BasicGameBroadcastReceiver", activityParam
                            + " was not found. Could not start game.");
                }
            }
        }
        return activityClass;
    }

    /**
     * Starts a Unity game activity in a new task.
     * 
     * @param context
     * @param activityClass the activity to start; nothing happens if it is null
     * @param gameRules key-value pairs describing the game to start
     * @param unityGameObjectName name of the Unity game object that receives the game rules
     */
    public void onStartUnityGame(Context context, Class activityClass,
            HashMap<String, String> gameRules, String unityGameObjectName) {
        if (activityClass != null) {
            Intent i = new Intent(context, activityClass);
            i.putExtra(START_GAME, true);
            i.putExtra(GAME_RULES, gameRules);
            i.putExtra(IS_UNITY, true);
            i.putExtra(UNITY_GAME_OBJECT, unityGameObjectName);
            // Keeps the explicit intent within this app's own package.
            i.setPackage(context.getPackageName());
            // NEW_TASK is needed because a receiver's context is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Starts the game activity in a new task.
     * 
     * @param context
     * @param activityClass the activity to start; nothing happens if it is null
     * @param gameRules key-value pairs describing the game to start
     */
    public void onStartGame(Context context, Class activityClass,
            HashMap<String, String> gameRules) {
        if (activityClass != null) {
            Intent intent = new Intent(context, activityClass);
            intent.putExtra(START_GAME, true);
            intent.putExtra(GAME_RULES, gameRules);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Keeps the explicit intent within this app's own package.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }
}
