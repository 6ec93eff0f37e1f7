package com.lanravo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The game's settings for the SDK, read once from the {@code <meta-data>} of the app's manifest
 * ({@code lanravo.*}): which game and app this is, how the SDK behaves, and where the game's server
 * is. Values the manifest leaves out get plain defaults.
 */
public final class Environment {

    /** Whether the game runs against the production server. */
    public static enum Type {
        PROD, DEV
    }

    /** The orientation the SDK's screens take. */
    public static enum Orientation {
        DEFAULT, PORTRAIT, LANDSCAPE, LANDSCAPE_BOTH
    }

    /**
     * Built on the first getInstance call; contexts passed later are ignored.
     */
    private static Environment instance;

    // The server paths are needed where no context is at hand, so they are kept statically once
    // the settings have been read.
    private static String apiRoot = "api";
    private static String apiVersion = "v1";
    private static String platformPath = "android";

    private final Context context;
    private final String scheme;
    private final String host;
    private final int port;
    private final String gameId;
    private final String appId;
    private final String appKey;
    private final String storeId;
    private final String localyticsKey;
    private final String crittercismAppId;
    private final Type type;
    private final Orientation orientation;
    private final boolean offline;
    private final boolean enabledByDefault;
    private final boolean releaseBuild;

    private Environment(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bundle meta = readMetaData(this.context);
        this.scheme = string(meta, "lanravo.scheme", "http");
        this.host = string(meta, "lanravo.host", "localhost");
        // A value that does not parse as a number, e.g. "eighty", falls back to 80.
        this.port = integer(meta, "lanravo.port", 80);
        this.gameId = string(meta, "lanravo.gameId", "0");
        this.appId = string(meta, "lanravo.appId", "");
        this.appKey = string(meta, "lanravo.appKey", "");
        this.storeId = string(meta, "lanravo.storeId", "");
        this.localyticsKey = string(meta, "lanravo.localyticsKey", "");
        this.crittercismAppId = string(meta, "lanravo.crittercismAppId", "");
        // Only "PROD", in any case, selects production: "prod" gives PROD, "production" gives DEV.
        this.type = "PROD".equalsIgnoreCase(string(meta, "lanravo.type", "DEV")) ? Type.PROD : Type.DEV;
        // Case does not matter: "landscape_both" gives LANDSCAPE_BOTH. Unknown names give DEFAULT.
        this.orientation = toOrientation(string(meta, "lanravo.orientation", "DEFAULT"));
        this.offline = bool(meta, "lanravo.offline", false);
        this.enabledByDefault = bool(meta, "lanravo.enabledByDefault", true);
        // Release means the manifest does not mark the app debuggable.
        this.releaseBuild = (this.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
        // The current static value is the default, so a path the manifest leaves out keeps its
        // value.
        apiRoot = string(meta, "lanravo.apiRoot", apiRoot);
        apiVersion = string(meta, "lanravo.apiVersion", apiVersion);
        platformPath = string(meta, "lanravo.platformPath", platformPath);
    }

    /**
     * Synchronized, so two threads cannot build two instances.
     */
    public static synchronized Environment getInstance(Context context) {
        if (instance == null) {
            instance = new Environment(context);
        }
        return instance;
    }

    /** The manifest's application meta-data, or an empty bundle when there is none. */
    static Bundle readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logWarning("Environment", "No application info: " + e.getMessage());
        }
        // A missing package or meta-data gives an empty bundle, so every setting takes its
        // default.
        return new Bundle();
    }

    /** Meta-data values that look like numbers arrive as Integer, so every value is read as text. */
    static String string(Bundle meta, String key, String defaultValue) {
        Object value = meta.get(key);
        // Numbers and booleans come back as text: a meta-data value 8080 stored as Integer gives
        // "8080".
        return value == null ? defaultValue : String.valueOf(value);
    }

    private static int integer(Bundle meta, String key, int defaultValue) {
        try {
            // Surrounding spaces are allowed: " 8080 " parses as 8080.
            return Integer.parseInt(string(meta, key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static boolean bool(Bundle meta, String key, boolean defaultValue) {
        // Only "true", in any case, is true. "yes" or "1" gives false, even where the default is
        // true.
        return Boolean.parseBoolean(string(meta, key, String.valueOf(defaultValue)).trim());
    }

    private static Orientation toOrientation(String name) {
        try {
            return Orientation.valueOf(name.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return Orientation.DEFAULT;
        }
    }

    /**
     * Until an Environment has been built, these return the defaults "api", "v1" and "android".
     */
    public static String getApiRoot() {
        return apiRoot;
    }

    public static String getApiVersion() {
        return apiVersion;
    }

    public static String getPlatformPath() {
        return platformPath;
    }

    /** {@code <scheme>://<host>:<port>/<apiRoot>/<apiVersion>/<platformPath>/}, to which a resource is appended. */
    public String getBaseUrl() {
        return scheme + "://" + host + ":" + port + "/" + apiRoot + "/" + apiVersion + "/" + platformPath + "/";
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getGameId() {
        return gameId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /** The device's Android id, used to tie payments to the device. */
    public String getDeviceId() {
        // A null id becomes "", so callers always get a string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The store the game is sold through, or "" when the manifest names none (MenuManager hides the store then). */
    public String getStoreId() {
        return storeId;
    }

    public String getLocalyticsKey() {
        return localyticsKey;
    }

    public String getCrittercismAppId() {
        return crittercismAppId;
    }

    public Type getType() {
        return type;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public boolean isOffline() {
        return offline;
    }

    /** True when the app is not built debuggable. */
    public boolean isReleaseBuild() {
        return releaseBuild;
    }

    public boolean isLanravoEnabledByDefault() {
        return enabledByDefault;
    }

    /**
     * True when the server has enabled the SDK for this game (or, before it answered, the default)
     * and a player is stored on this device.
     */
    public boolean isLanravoReady() {
        return PreferenceStore.getInstance(context).getBoolean("LANRAVO_ENABLED", enabledByDefault)
                && AppUtils.loadObject(context, "CURRENT_USER") != null;
    }
}
