package com.lanravo;

import android.content.Context;
import android.os.Bundle;

/**
 * How the SDK starts the game once a tournament is joined, from the manifest meta-data:
 * {@code lanravo.gameActivity} (the activity class), {@code lanravo.isUnity} and
 * {@code lanravo.unityGameObject} (the Unity object that receives the SDK's messages).
 */
public final class GameConfig {

    private static GameConfig instance;

    /**
     * Static, so it keeps "Android" until the first getInstance reads the manifest.
     */
    private static String unityGameObject = "Android";

    private final String activityClass;

    private final boolean unity;

    private GameConfig(Context context) {
        Bundle meta = Environment.readMetaData(context);
        this.activityClass = Environment.string(meta, "lanravo.gameActivity", null);
        this.unity = Environment.bool(meta, "lanravo.isUnity", false);
        // Passing the current value as the default keeps "Android" when the manifest names no
        // object.
        unityGameObject = Environment.string(meta, "lanravo.unityGameObject", unityGameObject);
    }

    /**
     * The manifest is read only once; the context of any later call is ignored.
     */
    public static synchronized GameConfig getInstance(Context context) {
        if (instance == null) {
            instance = new GameConfig(context);
        }
        return instance;
    }

    /** The name of the game's activity class, or null when the manifest names none. */
    public String getActivityClass() {
        return activityClass;
    }

    public boolean isUnity() {
        return unity;
    }

    public static String getUnityGameObject() {
        return unityGameObject;
    }
}
