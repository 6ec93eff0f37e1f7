package com.lanravo;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanravo.android.core.User;

/**
 * The SDK's persistent settings. Device-wide keys are stored as they are; per-user keys are
 * stored as {@code userId + "%" + key}, so that every player on the device keeps their own.
 */
public final class PreferenceStore {

    private static final String FILE = "lanravoPreferences";

    private static PreferenceStore instance;

    public SharedPreferences sharedPreferences;

    /** One editor for the whole store; every put is applied at once. */
    public SharedPreferences.Editor editor;

    private PreferenceStore(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        this.sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // One editor is reused for every write. Anything put through it is written at the next
        // apply, whoever made the put.
        this.editor = this.sharedPreferences.edit();
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than an activity, since the instance lives as
            // long as the process.
            Context app = context.getApplicationContext();
            instance = new PreferenceStore(app != null ? app : context);
        }
        return instance;
    }

    /** Writes the editor's changes in the background. */
    public static void apply(SharedPreferences.Editor editor) {
        // apply returns at once; reads see the new values immediately, before the disk write
        // finishes.
        editor.apply();
    }

    /** The key under which a user's own value is kept; a missing user gives "%key". */
    static String userKey(User user, String key) {
        // E.g. user id 42 and key PIN_REQ_WITHDRAW give "42%PIN_REQ_WITHDRAW". Without a user,
        // every caller shares "%PIN_REQ_WITHDRAW".
        return (user == null || user.userId == null ? "" : user.userId) + "%" + key;
    }

    /**
     * Reads the key as given, i.e. device-wide; per-user values go through the User overload.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        apply(editor);
    }

    public boolean getBoolean(User user, String key, boolean defaultValue) {
        return getBoolean(userKey(user, key), defaultValue);
    }

    public void putBoolean(User user, String key, boolean value) {
        putBoolean(userKey(user, key), value);
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        apply(editor);
    }

    public void remove(String key) {
        editor.remove(key);
        apply(editor);
    }
}
