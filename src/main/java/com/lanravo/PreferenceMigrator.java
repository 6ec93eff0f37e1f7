package com.lanravo;

import android.content.Context;

import com.lanravo.android.core.User;

/**
 * Brings a user's stored preferences up to the current layout when they log in. Before version 2
 * the player settings were stored device-wide; from version 2 on each user has their own copy.
 */
public final class PreferenceMigrator {

    /** Settings that moved from device-wide keys to per-user keys in version 2. */
    private static final String[] PER_USER_KEYS = {"NOTIFICATIONS_ALLOWED", "HAS_SEEN_PIN_PROMPT",
            "PIN_REQ_STORED_DEPOSIT", "PIN_REQ_WITHDRAW", "LANRAVO_HAS_SEEN_TUTORIAL",
            "LANRAVO_HAS_BEEN_PROMPTED_FOR_USERNAME", "LANRAVO_HIDE_LOGIN"};

    public final PreferenceStore preferences;

    public final User user;

    private PreferenceMigrator(PreferenceStore preferences, User user) {
        this.preferences = preferences;
        this.user = user;
    }

    public static PreferenceMigrator create(Context context, User user) {
        return new PreferenceMigrator(PreferenceStore.getInstance(context), user);
    }

    /** Copies the device-wide values into the user's own keys where the user has none yet. */
    public void migrate(int currentVersion) {
        // Stores at version 2 or later need nothing. Without a user there is no key to copy to.
        if (user == null || currentVersion >= 2) {
            return;
        }
        for (String key : PER_USER_KEYS) {
            String userKey = PreferenceStore.userKey(user, key);
            // A value the user already has is never overwritten, so running twice changes nothing.
            if (preferences.sharedPreferences.contains(key) && !preferences.sharedPreferences.contains(userKey)) {
                // The device-wide key is kept, so other players on the device can still be
                // migrated when they log in.
                preferences.editor.putBoolean(userKey, preferences.sharedPreferences.getBoolean(key, false));
            }
        }
        // One apply after the loop writes all the copies together.
        PreferenceStore.apply(preferences.editor);
    }
}
