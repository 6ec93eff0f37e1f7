package com.lanravo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.android.client.ui.LanravoBaseActivity;
import com.lanravo.android.client.ui.VsActivity;
import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.io.File;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's shared static helpers: null-tolerant JSON reading, the LANRAVO_DATA store that
 * {@link PersistableRecord} writes, request and tournament-join helpers, logging and analytics
 * shortcuts, and the stock dialogs. An instance is only the connection listener that
 * {@code Lanravo.init} hands to the client service; {@link FormatUtils} extends it for the
 * statics.
 */
public class AppUtils implements LanravoClientService.ClientConnectionListener {

    private static final String TAG = "Lanravo";

    /** Table written by PersistableRecord.saveToDatabase: KEY, JSON and the record's CLASS. */
    private static final String TABLE = "LANRAVO_DATA";

    /** Date format of dates the SDK writes itself (formatDate/optDate round trip). */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Created on first use and kept for the process, under the class lock of getDatabaseStore.
     */
    private static DatabaseStore databaseStore;

    /** The logged-in user while the session lasts, also when the table has no row for it. */
    private static User currentUser;

    /**
     * Set by attachApplication. Until then trackEvent without a context passes null, and
     * restartProcess only kills the process.
     */
    private static Context appContext;

    /** Start of the phase timed by beginTiming/endTiming, 0 when none is running. */
    private static long timingStart;

    /** Tournament and kind of the last join, reused when that join is sent again. */
    private static Tournament lastJoinTournament;
    private static TournamentKind lastJoinKind;

    public AppUtils() {
    }

    /**
     * Called once the client service is bound after {@code Lanravo.init}: warms the service so that
     * later SDK calls find it ready, and logs where the SDK talks to.
     */
    @Override
    public void onClientReady(GameSession lanravoClient, NetworkTaskManager networkTaskManager) {
        Context context = lanravoClient.getContext();
        Environment environment = Environment.getInstance(context);
        log(TAG, "Client ready for game " + environment.getGameId() + " at " + environment.getHost()
                + ":" + environment.getPort());
    }

    // ---------------------------------------------------------------- JSON

    public static String optString(JSONObject json, String key, String defaultValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        // A value of another type is returned as its text, e.g. 5 gives "5".
        return json.optString(key, defaultValue);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        // isNull is also true for a missing key, so absent and null both give the default. Text
        // that reads as a number is converted.
        if (json == null || key == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }

    public static long optLong(JSONObject json, String key, long defaultValue) {
        if (json == null || key == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optLong(key, defaultValue);
    }

    public static double optDouble(JSONObject json, String key, double defaultValue) {
        if (json == null || key == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optDouble(key, defaultValue);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null || key == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optBoolean(key, defaultValue);
    }

    /**
     * Reads a date sent as epoch milliseconds (number or digits) or as text in the format of
     * {@link #formatDate}.
     */
    public static Date optDate(JSONObject json, String key, Date defaultValue) {
        if (json == null || key == null || json.isNull(key)) {
            return defaultValue;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            // Numbers are taken as epoch milliseconds; a fractional value is truncated.
            return new Date(((Number) value).longValue());
        }
        String text = String.valueOf(value).trim();
        if (text.length() == 0) {
            return defaultValue;
        }
        // Digits in a string count as milliseconds too, e.g. "1500" is 1.5 s after the epoch; they
        // never go through the date format.
        if (text.matches("-?\\d+")) {
            return new Date(Long.parseLong(text));
        }
        try {
            // Parsed in UTC; text in another layout gives the default and a warning.
            return newDateFormat().parse(text);
        } catch (ParseException e) {
            logWarning(TAG, "Unreadable date for " + key + ": " + text);
            return defaultValue;
        }
    }

    /** Writes a date so that optDate reads the same instant back. */
    public static String formatDate(Date date) {
        return date == null ? null : newDateFormat().format(date);
    }

    private static SimpleDateFormat newDateFormat() {
        // A new format for each call, because SimpleDateFormat is not thread-safe. UTC and
        // Locale.US keep the text independent of the device's zone and language.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The object under key, or null when the key is missing or holds something else. */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    /** The object at index, or null when the index is out of range or holds something else. */
    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONArray(key);
    }

    /**
     * Turns an array of name/value objects into a map that keeps the array's order, e.g. the
     * game rules [{name, value}] or the rules [{metricName, sortOrder}].
     */
    public static Map<String, String> optStringMap(JSONObject json, String arrayKey, String nameKey,
            String valueKey) {
        // Keeps the array's order. A repeated name keeps its first position but takes the later
        // value.
        Map<String, String> map = new LinkedHashMap<String, String>();
        JSONArray array = getJsonArray(json, arrayKey);
        if (array == null) {
            return map;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            String name = optString(entry, nameKey, null);
            // Entries that are not objects, or have no name, are skipped; a missing value is
            // stored as null.
            if (name != null) {
                map.put(name, optString(entry, valueKey, null));
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- storage

    /** Holds the helper of the LANRAVO_DATA database; callers open and close the database. */
    public static final class DatabaseStore {
        public final SQLiteOpenHelper helper;

        DatabaseStore(Context context) {
            // The application context, so the static store holds on to no activity.
            this.helper = new DataOpenHelper(context.getApplicationContext());
        }
    }

    private static final class DataOpenHelper extends SQLiteOpenHelper {
        DataOpenHelper(Context context) {
            // Version 1. Raising it makes onUpgrade drop the table, and with it every saved
            // record.
            super(context, "lanravo_data.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // KEY is the primary key, so there is at most one row per key.
            db.execSQL("CREATE TABLE " + TABLE + " (KEY TEXT PRIMARY KEY, JSON TEXT, CLASS TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    public static synchronized DatabaseStore getDatabaseStore(Context context) {
        if (databaseStore == null) {
            databaseStore = new DatabaseStore(context);
        }
        return databaseStore;
    }

    /**
     * Reads back the record saved under key (CURRENT_USER: a User, CURRENT_TOURNAMENT: a
     * CurrentTournament), or null when there is none. The current user set in memory stands in when
     * the table has no row for it.
     */
    public static Object loadObject(Context context, String key) {
        Object stored = null;
        if (context != null && key != null) {
            // Each call opens and closes the database itself.
            SQLiteDatabase db = getDatabaseStore(context).helper.getReadableDatabase();
            Cursor cur = db.query(TABLE, new String[]{"JSON", "CLASS"}, "KEY=?", new String[]{key},
                    null, null, null);
            try {
                if (cur.moveToFirst()) {
                    // An unreadable row counts as missing.
                    stored = toRecord(cur.getString(0), cur.getString(1));
                }
            } finally {
                cur.close();
                db.close();
            }
        }
        // Only CURRENT_USER falls back to the in-memory user, also when context is null.
        if (stored == null && "CURRENT_USER".equals(key)) {
            return currentUser;
        }
        return stored;
    }

    private static PersistableRecord toRecord(String json, String className) {
        try {
            // CLASS must name a PersistableRecord with a public no-argument constructor. A missing
            // class or bad JSON is logged and gives null.
            PersistableRecord record = (PersistableRecord) Class.forName(className).newInstance();
            record.fromJson(new JSONObject(json));
            return record;
        } catch (Exception e) {
            logError(TAG, "Stored record of " + className + " is unreadable", e);
            return null;
        }
    }

    /** Makes the tournament the current one (CURRENT_TOURNAMENT). */
    public static void saveTournament(Context context, CurrentTournament tournament) {
        // A null tournament leaves the stored one in place.
        if (tournament != null) {
            tournament.saveToDatabase(context);
        }
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    /** Remembers the id of the last user who logged in on this device. */
    public static void storeUserId(Context context, String userId) {
        PreferenceStore.getInstance(context).putString("LANRAVO_LAST_USER_ID", userId);
    }

    /** Deletes the stored user and tournament rows of the player. */
    public static void clearPlayerData(Context context) {
        if (context == null) {
            return;
        }
        SQLiteDatabase db = getDatabaseStore(context).helper.getWritableDatabase();
        // Both rows go in one statement; the in-memory user stays until clearPlayerCache.
        db.delete(TABLE, "KEY=? OR KEY=?", new String[]{"CURRENT_USER", "CURRENT_TOURNAMENT"});
        db.close();
    }

    /** Forgets what is held in memory about the player. */
    public static void clearPlayerCache(Context context) {
        currentUser = null;
        SessionStore store = SessionStore.getInstance();
        // Only these keys are removed; anything else in the SessionStore stays.
        String[] keys = {"CASH_ENABLED", "CURRENT_SCORE", "CURRENT_TOURNAMENT_STATUS", "userRegType",
                "depositMade", "profileWinRatio", "profileDateJoined", "PUBLISHER_DEFINED_VALUES"};
        for (String key : keys) {
            store.remove(key);
        }
    }

    /** Removes the preferences that belong to the logged-in player, not to the device. */
    public static void clearPlayerPrefs(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        // LANRAVO_LAST_USER_ID is not among these, so the last user's id survives.
        prefs.remove("USER_ID");
        prefs.remove("LANRAVO_SENT_REFERRAL");
        prefs.remove("LANRAVO_HAS_BEEN_PROMPTED_FOR_USERNAME");
    }

    /** The game session of an SDK screen, or null for other activities. */
    public static GameSession getGameSession(Activity activity) {
        if (activity instanceof LanravoBaseActivity) {
            return ((LanravoBaseActivity) activity).getDialogHelper();
        }
        return null;
    }

    /** "versionName (versionCode)" of the game, reported with crashes. */
    public static String getCustomVersionName(GameSession session) {
        Context context = session.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            // Any failure gives "unknown" rather than throwing.
            return "unknown";
        }
    }

    // ---------------------------------------------------------------- requests

    /** Sends a request whose answer goes to ok (result) or err (message) as a Message. */
    public static int sendRequest(NetworkTaskManager.RequestType type, NetworkTaskManager manager,
            Map<String, Object> params, Handler.Callback ok, Handler.Callback err) {
        return manager.performRequest(type, new ResultRelay(ok, err), params);
    }

    /** As above, with done called for the early (cached) answer. */
    public static int sendRequest(NetworkTaskManager manager, NetworkTaskManager.RequestType type,
            Map<String, Object> params, Handler.Callback ok, Handler.Callback err, Handler.Callback done) {
        return manager.performRequest(type, new TripleResultRelay(ok, err, done), params);
    }

    /** Adds username to the user's gamers list. */
    public static int addGamer(NetworkTaskManager manager, User user, String username, Handler.Callback ok,
            Handler.Callback err) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("format", "json");
        params.put("username", username);
        // Without a user the server gets no userId.
        if (user != null) {
            params.put("userId", user.userId);
        }
        return sendRequest(NetworkTaskManager.RequestType.GAMERS_ADD, manager, params, ok, err);
    }

    /**
     * Asks the server to join the tournament. The answer (TournamentJoinHandler) says whether the
     * game starts or the server first wants a location, a PIN or a dialog answered, which come
     * back here through joinWithLocation or with the PIN in extraParams.
     */
    public static int joinTournament(Activity activity, NetworkTaskManager manager, Tournament tournament,
            Map<String, Object> extraParams, TournamentKind kind) {
        // tournament must not be null. A null kind for the same Tournament object as the last join
        // reuses that join's kind, so a resend such as joinWithLocation keeps a rematch type.
        // Otherwise a null kind falls back to INSTANCE or TEMPLATE.
        TournamentKind joinKind = getTournamentKind(tournament,
                kind == null && tournament == lastJoinTournament ? lastJoinKind : kind);
        lastJoinTournament = tournament;
        lastJoinKind = joinKind;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("format", "json");
        params.put("tournamentId", tournament.tournamentId);
        params.put("templateId", tournament.templateId);
        params.put("joinType", joinKind.name());
        // extraParams are added afterwards and override these, e.g. joinWithLocation's WITH_GEO
        // replaces INITIAL.
        params.put("requestType", JoinMode.INITIAL);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        NetworkTaskManager.RequestType type = NetworkTaskManager.RequestType.TOURNAMENT_JOIN;
        // Rematches use their own request types; every other kind uses TOURNAMENT_JOIN.
        if (joinKind == TournamentKind.REMATCH_INITIATE) {
            type = NetworkTaskManager.RequestType.INITIATE_REMATCH_TOURNAMENT;
        } else if (joinKind == TournamentKind.REMATCH_ACCEPT) {
            type = NetworkTaskManager.RequestType.ACCEPT_REMATCH_TOURNAMENT;
        }
        // Indeterminate and not cancelable by the player; the dialog is handed to
        // TournamentJoinHandler with the tournament.
        ProgressDialog progress = ProgressDialog.show(activity, null,
                ResourceIds.getString(activity, "lanravo_i5_joining"), true, false);
        return manager.performRequest(type, new TournamentJoinHandler(progress, activity, manager, tournament),
                params);
    }

    /** Joins again with the location the server asked for; a null location sends none. */
    public static int joinWithLocation(Activity activity, NetworkTaskManager manager, Tournament tournament,
            GeocodedLocation location) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("requestType", JoinMode.WITH_GEO);
        // Without a location only requestType differs from the last join.
        if (location != null) {
            params.put("lastKnownLocation", formatLocation(location));
            params.put("lastKnownLocationAdminCode", location.getAdminArea());
            params.put("lastKnownLocationPostalCode", location.getPostalCode());
            params.put("lastKnownLocationCountryCode", location.getCountryCode());
        }
        return joinTournament(activity, manager, tournament, params, null);
    }

    /** Opens the versus screen for the tournament against the given opponent. */
    public static void startTournament(Activity activity, Tournament tournament, User opponent,
            TournamentKind kind) {
        Intent intent = new Intent(activity, VsActivity.class);
        intent.putExtra("tournament", tournament);
        intent.putExtra("opponent_user", opponent);
        intent.putExtra("join_type", kind);
        activity.startActivity(intent);
    }

    /** The given kind, or else INSTANCE for a running tournament and TEMPLATE for a template. */
    public static TournamentKind getTournamentKind(Tournament tournament, TournamentKind kind) {
        if (kind != null) {
            return kind;
        }
        // A tournamentId above 0 marks a running tournament; 0, a negative id or a null tournament
        // gives TEMPLATE.
        return tournament != null && tournament.tournamentId > 0 ? TournamentKind.INSTANCE
                : TournamentKind.TEMPLATE;
    }

    /** The session has expired: the player logs in again. */
    public static void relogin(Activity activity) {
        if (activity instanceof LanravoBaseActivity) {
            ((LanravoBaseActivity) activity).requestLogin(true);
        } else {
            // Activities outside the SDK start authentication through SessionManager directly.
            SessionManager.startAuthentication(activity, 702, true);
        }
    }

    /** Base64 of the UTF-8 bytes, without line breaks; "" for null. */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        // NO_WRAP keeps the result on one line, e.g. "abc" becomes "YWJj".
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /** "latitude,longitude,accuracy,time" of the fix, or "" without one. */
    public static String toLocationString(Location location) {
        if (location == null) {
            return "";
        }
        // Accuracy is in metres and time in epoch milliseconds, as Location reports them.
        return location.getLatitude() + "," + location.getLongitude() + "," + location.getAccuracy() + ","
                + location.getTime();
    }

    /** Wraps the fix (which may be null) so that the address fields can be filled in later. */
    public static GeocodedLocation toGeocodedLocation(Location location) {
        return new GeocodedLocation(location);
    }

    public static String formatLocation(GeocodedLocation location) {
        return location == null ? "" : toLocationString(location.getLocation());
    }

    /** True when a su binary is found or the build is signed with test keys. */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        // A build signed with test-keys counts as rooted even without su.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        // Only whether the files exist is checked; nothing is run.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
                "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- logging and analytics

    public static void log(String tag, String message) {
        // String.valueOf lets a null message be logged as the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void logError(String tag, Throwable error) {
        // error must not be null.
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }

    /** Logs the error and reports it to the analytics tracker. */
    public static void logError(Analytics analytics, Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
        if (analytics != null) {
            // Reported as non-fatal with no screen, using the error's class name as the code.
            analytics.trackError(error.getClass().getSimpleName(), String.valueOf(error.getMessage()), null, false);
        }
    }

    public static void trackEvent(Context context, String name) {
        trackEvent(context, name, null);
    }

    public static void trackEvent(Context context, String name, Map<String, String> properties) {
        // Always the default environment's tracker. A null context falls back to the application
        // context, if one was attached. Customer properties go along.
        Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT)
                .logEvent(context != null ? context : appContext, name, properties);
    }

    public static void trackScreen(Context context, String screenName) {
        trackScreen(context, screenName, null);
    }

    public static void trackScreen(Context context, String screenName, Map<String, String> properties) {
        // Unlike trackEvent, a null context is passed on as it is.
        Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).trackScreen(context, screenName,
                properties);
    }

    public static void trackRevenue(Context context, String userId, double amount, String currency) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("userId", userId);
        // The amount goes as text, e.g. 4.99 becomes "4.99".
        properties.put("amount", String.valueOf(amount));
        properties.put("currency", currency);
        trackEvent(context, "Revenue", properties);
    }

    /** Marks the start of a phase (launching the SDK, a game, a report). */
    public static void beginTiming() {
        // Only one phase at a time; a second call restarts the clock. elapsedRealtime is not moved
        // by wall-clock changes.
        timingStart = SystemClock.elapsedRealtime();
    }

    /** Logs how long the phase begun by beginTiming took, once. */
    public static void endTiming() {
        // An endTiming without beginTiming, or a second one, logs nothing.
        if (timingStart != 0) {
            log("Timing", "took " + (SystemClock.elapsedRealtime() - timingStart) + " ms");
            timingStart = 0;
        }
    }

    /** Resets the static state when the client service starts. */
    public static void setUp() {
        timingStart = 0;
    }

    /** Keeps the application context for helpers called without one. */
    public static void attachApplication(Application application) {
        appContext = application.getApplicationContext();
    }

    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Schedules the app's launcher activity to start again in a second, then ends the process. */
    public static void restartProcess() {
        if (appContext != null) {
            Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            if (launch != null) {
                // FLAG_CANCEL_CURRENT replaces an earlier restart intent. FLAG_IMMUTABLE is
                // required for PendingIntents from API 31.
                PendingIntent pending = PendingIntent.getActivity(appContext, 0, launch,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarms = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                // RTC does not wake the device; the launch is due 1000 ms from now.
                alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pending);
            }
        }
        // The process ends even when no restart could be scheduled.
        killProcess();
    }

    // ---------------------------------------------------------------- dialogs and views

    private static DialogBuilder okDialog(Context context, String title, String message) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitleText(title);
        builder.setMessageText(message);
        // OK gets no click listener of its own.
        builder.setPositiveText(ResourceIds.getString(context, "lanravo_i5_OK"), null);
        return builder;
    }

    /** An error dialog with the message, or a generic one when there is none; the code is logged. */
    public static DialogBuilder createErrorDialog(Context context, String message, int code) {
        // A null or empty message shows the generic server error instead.
        String body = message == null || message.length() == 0
                ? ResourceIds.getString(context, "lanravo_error_generic_server")
                : message;
        log(TAG, "Error dialog (" + code + "): " + body);
        return okDialog(context, ResourceIds.getString(context, "lanravo_error"), body);
    }

    public static DialogBuilder createMessageDialog(Context context, String title, String message) {
        return okDialog(context, title, message);
    }

    /** The generic alert for failures that have no message of their own. */
    public static DialogBuilder createAlertDialog(Context context) {
        return okDialog(context, ResourceIds.getString(context, "lanravo_error"),
                ResourceIds.getString(context, "lanravo_error_generic_server"));
    }

    public static DialogBuilder createConfirmDialog(Context context, int titleRes, int textRes) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitleRes(titleRes);
        builder.setMessageRes(textRes);
        builder.setPositiveText(ResourceIds.getString(context, "lanravo_i5_OK"), null);
        return builder;
    }

    /** Tells the player that this needs a network connection. */
    public static DialogBuilder createDefaultDialog(Context context) {
        return okDialog(context, ResourceIds.getString(context, "lanravo_network_required_title"),
                ResourceIds.getString(context, "lanravo_network_required_message"));
    }

    public static DialogBuilder createInsufficientDialog(Activity activity) {
        return okDialog(activity, ResourceIds.getString(activity, "lanravo_insufficient_funds_title"),
                ResourceIds.getString(activity, "lanravo_insufficient_funds_message"));
    }

    public static DialogBuilder createDepositLimitDialog(Activity activity) {
        return okDialog(activity, ResourceIds.getString(activity, "lanravo_deposit_limit_title"),
                ResourceIds.getString(activity, "lanravo_deposit_limit_message"));
    }

    /** Tells the player how many more points the tournament needs, with a way to the Z store. */
    public static DialogBuilder createPointsDialog(Activity activity, int shortfall) {
        DialogBuilder builder = okDialog(activity, ResourceIds.getString(activity, "lanravo_insufficient_points_title"),
                String.format(ResourceIds.getString(activity, "lanravo_insufficient_points_message"), shortfall));
        builder.setNegativeText(ResourceIds.getString(activity, "lanravo_insufficient_points_get_z"), new StoreOpenClickListener(activity));
        return builder;
    }

    /** A dialog with the text and a button that opens the url in the browser. */
    public static DialogBuilder buildInfoDialog(final Context context, String text, final String url) {
        DialogBuilder builder = okDialog(context, null, text);
        // Without a url the dialog has only OK.
        if (url != null && url.length() > 0) {
            builder.setNegativeText(ResourceIds.getString(context, "lanravo_more_info"), new OpenUrlClickListener(context, url));
        }
        return builder;
    }

    public static Toast makeToast(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    /** Gives every TextView below view the SDK's font, bold text the bold cut. */
    public static void applyFont(Context context, View view) {
        // Recurses through the whole tree; views that are neither TextView nor ViewGroup are left
        // alone.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            boolean bold = current != null && current.isBold();
            // Bold text gets HELVETICA_BOLD_CN and everything else HELVETICA_ROMAN. A font that
            // cannot be loaded leaves the view's typeface unchanged.
            Typeface font = FontManager.getTypeface(context,
                    bold ? FontManager.FontName.HELVETICA_BOLD_CN : FontManager.FontName.HELVETICA_ROMAN);
            if (font != null) {
                textView.setTypeface(font);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(context, group.getChildAt(i));
            }
        }
    }

    /** Pads the container's bottom by the part of the window the soft keyboard covers. */
    public static void adjustLayout(Activity activity, View container) {
        Rect visible = new Rect();
        View root = activity.getWindow().getDecorView();
        root.getWindowVisibleDisplayFrame(visible);
        // The part of the decor view below the visible frame, e.g. 1920 - 1200 = 720 px with the
        // keyboard up; never negative.
        int covered = Math.max(0, root.getHeight() - visible.bottom);
        // Padding is set only when it changes, so repeated calls cause no extra layout pass.
        if (container.getPaddingBottom() != covered) {
            container.setPadding(container.getPaddingLeft(), container.getPaddingTop(),
                    container.getPaddingRight(), covered);
        }
    }

    /** Fades from one view to the other and hides the first. */
    public static void crossFade(final View from, View to) {
        // The target starts transparent but visible so that it can fade in over 300 ms.
        to.setAlpha(0f);
        to.setVisibility(View.VISIBLE);
        // Clears any listener left on this view's animator.
        to.animate().alpha(1f).setDuration(300).setListener(null);
        // The first view is set GONE only once its fade has ended.
        from.animate().alpha(0f).setDuration(300).withEndAction(new HideViewRunnable(from));
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to whole pixels, e.g. 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5,
        // rounded to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static Point getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /** True when date is null or more than millis in the past. */
    public static boolean isOlderThan(Date date, long millis) {
        // A null date counts as old. With millis 60000, a date 61 s ago is older; one exactly 60 s
        // ago is not.
        return date == null || System.currentTimeMillis() - date.getTime() > millis;
    }

    /** Opens a url in the browser from a dialog button. */
    private static final class OpenUrlClickListener implements android.content.DialogInterface.OnClickListener {
        private final Context context;
        private final String url;

        OpenUrlClickListener(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
        }
    }

    /** Hides a view once its fade-out has ended. */
    private static final class HideViewRunnable implements Runnable {
        private final View view;

        HideViewRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.setVisibility(View.GONE);
        }
    }
}
