/*
 * Keeps the login session spread across several stores: the in-memory SessionStore token,
 * PreferenceStore flags and the remembered token, a cached user object, a database table,
 * analytics and push registration. saveSession writes all of these and then runs per-user
 * preference migration, and clearSession undoes them. isLoggedIn reads them back and repairs the
 * USER_AUTHED flag when it disagrees with the tokens. The remaining methods read single values or
 * start the authentication screen.
 */
package com.lanravo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.android.client.ui.AuthenticationActivity;
import com.lanravo.android.core.User;

public final class SessionManager {

    public static boolean authenticated;

    /**
     * Clears the in-memory token, stored prefs, cached player data, the LANRAVO_DATA table and push
     * registration for a logout.
     */
    public static void clearSession(boolean isLogout, Context context) {
        PreferenceStore.getInstance(context).putBoolean("USER_AUTHED", false);
        // The token is set to "" rather than removed; isLoggedIn counts "" as no token.
        SessionStore.getInstance().put("SESSION_AUTH_TOKEN", "");
        SessionStore.getInstance().put("profilePlayed", Long.valueOf(-1));
        SessionStore.getInstance().put("profileWins", Long.valueOf(-1));
        Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).setProperty(context, "customer_id", (String) null);
        AppUtils.clearPlayerData(context);
        AppUtils.clearPlayerCache(context);
        AppUtils.clearPlayerPrefs(context);
        TrackerHolder.getTracker(context).setUserId("");
        PreferenceStore.getInstance(context).remove("PREF_LOGIN_PROVIDER");
        PreferenceStore.getInstance(context).putString("REMEMBERED_AUTH_TOKEN", "");
        if (context != null) {
            // Every row of LANRAVO_DATA is removed; the database is opened and closed just for
            // this delete.
            SQLiteDatabase db = AppUtils.getDatabaseStore(context).helper.getWritableDatabase();
            db.delete("LANRAVO_DATA", null, null);
            db.close();
        }
        AppUtils.setCurrentUser((User) null);
        // Turns off receiving notifications before push unregistration.
        PreferenceStore.getInstance(context).putBoolean("NOTIFICATIONS_RECEIVE", false);
        PushRegistrar.unregister(context);
    }

    public static void saveSession(User user, String sessionToken, boolean rememberMe, Context context) {
        // Stays 0 when the migrator has no user, so migration then starts from version 0.
        int currentPrefVersion = 0;
        PreferenceStore.getInstance(context).putString("USER_ID", user.username);
        PreferenceStore.getInstance(context).putBoolean("USER_AUTHED", true);
        user.saveToDatabase(context);
        SessionStore.getInstance().put("userRegType", user.type.toString());
        String customerId = user.userId;
        Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).setProperty(context, "customer_id", customerId);
        TrackerHolder.getTracker(context).setUserId(user.userId);
        UrbanAirshipManager.getInstance().registerUser(user.userId);
        // A null token leaves the earlier in-memory and remembered tokens in place. Otherwise the
        // remembered token is the session token when rememberMe is set, and "" otherwise, which
        // getRememberedToken reads as absent.
        if (sessionToken != null) {
            SessionStore.getInstance().put("SESSION_AUTH_TOKEN", sessionToken);
            PreferenceStore.getInstance(context).putString("REMEMBERED_AUTH_TOKEN",
                    rememberMe ? sessionToken : "");
        }
        AppUtils.setCurrentUser(user);
        AppUtils.storeUserId(context, user.userId);
        PreferenceStore.getInstance(context).putBoolean("NOTIFICATIONS_RECEIVE", true);
        
        // Per-user preference migration. It reads the stored version under the user id plus a
        // fixed suffix (0 if none is stored), migrates from that version, then writes
        // DebugSettings.retryCount as the new version.
        PreferenceMigrator prefMigrator = PreferenceMigrator.create(context, user);
        PreferenceStore migratorPrefs = prefMigrator.preferences;
        User migratorUser = prefMigrator.user;
        if (migratorUser != null) {
            currentPrefVersion = migratorPrefs.sharedPreferences.getInt(migratorUser.userId + "%SKILLZ_PREF_VERSION", 0);
        }
        prefMigrator.migrate(currentPrefVersion);
        PreferenceStore versionPrefs = prefMigrator.preferences;
        User versionUser = prefMigrator.user;
        int newPrefVersion = DebugSettings.retryCount;
        // When the migrator has no user, the key is the suffix alone.
        String versionKey = (versionUser == null ? "" : versionUser.userId) + "%SKILLZ_PREF_VERSION";
        versionPrefs.editor.putInt(versionKey, newPrefVersion);
        PreferenceStore.apply(versionPrefs.editor);
    }

    public static boolean isLoggedIn(Context context) {
        boolean isAuthSet = PreferenceStore.getInstance(context).getBoolean("USER_AUTHED", false);
        boolean hasSessionToken = false;
        if (getSessionToken() != null) {
            hasSessionToken = getSessionToken().length() > 0;
        }
        boolean hasRememberedToken = false;
        if (getRememberedToken(context) != null) {
            hasRememberedToken = getRememberedToken(context).length() > 0;
        }
        // A valid token is not enough on its own: the cached CURRENT_USER object must also load.
        User user = (User) AppUtils.loadObject(context, "CURRENT_USER");
        
        // keep the stored auth flag in sync with the available tokens
        if ((hasSessionToken || hasRememberedToken) && !isAuthSet) {
            isAuthSet = true;
            PreferenceStore.getInstance(context).putBoolean("USER_AUTHED", isAuthSet);
        }
        // Example: flag false with a remembered token present, so the flag is written true. Flag
        // true with no token of either kind, so the flag is written false and the method returns
        // false.
        if (!hasSessionToken && !hasRememberedToken && isAuthSet) {
            isAuthSet = false;
            PreferenceStore.getInstance(context).putBoolean("USER_AUTHED", isAuthSet);
        }
        // All three are needed: the flag, a token of either kind, and the cached user. With tokens
        // but no cached user, the result is false while the flag stays true.
        return isAuthSet && (hasSessionToken || hasRememberedToken) && user != null;
    }

    /**
     * The deprecated variants only delegate to the current methods.
     */
    @Deprecated
    public static boolean isLoggedInDeprecated(Context context) {
        return isLoggedIn(context);
    }

    public static String getUserId(Context context) {
        String userId = PreferenceStore.getInstance(context).getString("USER_ID", null);
        // An empty stored id becomes null, so callers need to test only for null.
        if (!FormatUtils.isNotEmpty(userId)) {
            userId = null;
        }
        return userId;
    }

    public static String getSessionToken() {
        return (String) SessionStore.getInstance().get("SESSION_AUTH_TOKEN");
    }

    @Deprecated
    public static String getSessionTokenDeprecated(Context context) {
        return getSessionToken();
    }

    /**
     * Gets the remembered auth token.
     * 
     * @return the remembered auth token, or <code>null</code> if not set
     */
    public static String getRememberedToken(Context context) {
        String token = PreferenceStore.getInstance(context).getString("REMEMBERED_AUTH_TOKEN", null);
        if (!FormatUtils.isNotEmpty(token)) {
            token = null;
        }
        return token;
    }

    @Deprecated
    public static String getRememberedTokenDeprecated(Context context) {
        return getRememberedToken(context);
    }

    public static void startAuthentication(Activity activity, int requestCode, boolean isRequired) {
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        // CLEAR_TOP reuses an AuthenticationActivity already in the task and closes the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A required login hides the forgot-password option and marks the screen required; an
        // optional one does the reverse.
        if (isRequired) {
            intent.putExtra("com.lanravo.android.client.ui.AuthenticationActivity.EXTRA_SHOW_FORGOT_PASS", false);
            intent.putExtra("com.lanravo.android.client.ui.AuthenticationActivity.EXTRA_IS_REQUIRED", true);
        } else {
            intent.putExtra("com.lanravo.android.client.ui.AuthenticationActivity.EXTRA_SHOW_FORGOT_PASS", true);
            intent.putExtra("com.lanravo.android.client.ui.AuthenticationActivity.EXTRA_IS_REQUIRED", false);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCreateAccount(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("com.lanravo.android.client.ui.AuthenticationActivity.ACTION_CREATE_ACCOUNT");
        activity.startActivityForResult(intent, 103);
    }

    public static void setLoginProvider(Context context, String providerName) {
        PreferenceStore.getInstance(context).putString("PREF_LOGIN_PROVIDER", providerName);
    }

    public static boolean isLoginProvider(Context context, String expectedProvider) {
        String provider = PreferenceStore.getInstance(context).getString("PREF_LOGIN_PROVIDER", null);
        // Called on expectedProvider, so that argument must be non-null. When no provider is
        // stored, the result is false.
        return expectedProvider.equals(provider);
    }
}
