package com.lanravo.android.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanravo.AntiCheatPauser;
import com.lanravo.AntiCheatResumeListener;
import com.lanravo.AppUtils;
import com.lanravo.ClientServiceCallback;
import com.lanravo.CrashHandler;
import com.lanravo.Environment;
import com.lanravo.FinalScoreReporter;
import com.lanravo.GameResultSubmitTask;
import com.lanravo.GcmManifestChecker;
import com.lanravo.IntegrationLogger;
import com.lanravo.ManifestValidator;
import com.lanravo.PreferenceStore;
import com.lanravo.PublisherValuesCallback;
import com.lanravo.RandomSource;
import com.lanravo.ResourceIds;
import com.lanravo.GameSession;
import com.lanravo.LanravoEnabledCheck;
import com.lanravo.TournamentAbortCallback;
import com.lanravo.UrbanAirshipManager;
import com.lanravo.android.client.ui.ManagerJamesActivity;
import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.core.User;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Random;

/**
 * The public-facing interface for integrating a game: configuration, launching the UI and
 * reporting results.
 */
public final class Lanravo {

    /**
     * The Google Cloud Messaging sender ID used when registering for push notifications.
     */
    public static final String GCM_SENDER_ID = "GCM_SENDER_ID_PLACEHOLDER";

    /**
     * SDK version name.
     */
    public static final String ID = "1.5.0";

    /**
     * SDK build version.
     */
    public static final String VERSION = "01.05.21";

    /** Set by {@link #setUnityPlayerVersion(String)}. */
    public static boolean IS_UNITY = false;

    /**
     * Returns the {@link IntegrationLogger} that records which integration calls were made.
     * 
     * @return the state
     * 
     * @hide
     */
    public static IntegrationLogger getState() {
        return sdkState;
    }

    /**
     * Callback reporting whether the SDK is enabled; see
     * {@link #isLanravoEnabled(Context, OnLanravoEnabled)}.
     */
    public interface OnLanravoEnabled {
        /**
         * @param enabled whether the SDK is enabled
         */
        void isLanravoEnabled(boolean enabled);
    }

    /*
     * Records the integration calls made by the game.
     */
    private static IntegrationLogger sdkState = new IntegrationLogger();

    /**
     * Sets up the SDK. Call this when the game is launched.
     * 
     * @param activityContext The Activity of the currently executing game
     */
    public static void init(Activity activityContext) {
        // sdkState records which integration calls were made; later calls check these flags and
        // log errors when the order is wrong.
        sdkState.configure(activityContext);
        sdkState.logDebug("init() called");
        sdkState.flags.initCalled = true;

        // set the uncaught exception handler to log crashes
        activityContext.getMainLooper().getThread()
                .setUncaughtExceptionHandler(new CrashHandler(activityContext));

        // The crash handler set above covers only the main looper's thread and replaces any
        // handler that thread already had.
        LanravoClientService.connect(activityContext, new AppUtils());
    }

    /**
     * Registers for GCM with {@link #GCM_SENDER_ID} and marks GCM as registered.
     * 
     * @param context the context in which this was called. It cannot be null.
     */
    public static void registerGCM(Context context) {
        sdkState.configure(context);
        sdkState.logDebug("registerGCM() called  {note: you should not be using GCMRegistrar yourself}");
        // registerGCM and setGCMRegistered are alternatives. Calling both only logs an error, and
        // both still store GCM_REGISTERED.
        if (sdkState.flags.gcmSetRegistered) {
            sdkState.logError("onRegisterGCM() ERROR: already called onSetGCMRegistered()!");
        }
        sdkState.flags.gcmRegistered = true;

        String[] senderIds = {GCM_SENDER_ID};
        ResourceIds.setTimeout(context, 3000);
        ResourceIds.setSenderIds(context, senderIds);

        // isGCMRegistered reads this stored flag, not the in-memory flags.
        PreferenceStore.getInstance(context).putBoolean("GCM_REGISTERED", true);
    }

    /**
     * Marks GCM as registered. Call this if you registered {@link #GCM_SENDER_ID} yourself.
     * 
     * @param context the context in which this was called. It cannot be null.
     */
    public static void setGCMRegistered(Context context) {
        sdkState.configure(context);
        sdkState.logDebug("setGCMRegistered() called  {note: you should have registered Lanravo.GCM_SENDER_ID yourself}");
        // Mirror of the check in registerGCM. Only an error is logged and the flag is still
        // stored.
        if (sdkState.flags.gcmRegistered) {
            sdkState.logError("setGCMRegistered() ERROR: already called onRegisterGCM()!");
        }
        sdkState.flags.gcmSetRegistered = true;

        PreferenceStore store = PreferenceStore.getInstance(context);
        store.putBoolean("GCM_REGISTERED", true);
    }

    /**
     * Returns whether GCM has been marked as registered.
     * 
     * @param context the context in which this was called. It cannot be null.
     */
    public static boolean isGCMRegistered(Context context) {
        sdkState.configure(context);

        PreferenceStore store = PreferenceStore.getInstance(context);
        return store.getBoolean("GCM_REGISTERED", false);
    }

    /**
     * Returns the random number generator the game must use for its random values.
     * 
     * @return a {@link Random} object
     */
    public static Random getRandom() {
        sdkState.logDebug("getRandom() called");
        // flagD and flagE record use of the random source. reportFinalScore logs an error when
        // neither is set.
        sdkState.flags.flagD = true;
        return RandomSource.getRandom();
    }

    /**
     * Returns the next random double from {@link #getRandom()}.
     * 
     * @return a random value between 0.0 and 1.0
     */
    public static double random() {
        sdkState.logDebug("random() called");
        sdkState.flags.flagE = true;
        // Goes through getRandom(), so a call here sets both flagE and flagD.
        return getRandom().nextDouble();
    }

    /**
     * Same as {@link #isLanravoEnabled(Context, OnLanravoEnabled)} without a callback.
     * 
     * @param context the context in which this was called.
     * 
     * @return whether or not the SDK is enabled
     */
    public static boolean isLanravoEnabled(Context context) {
        return isLanravoEnabled(context, null);
    }

    /**
     * Returns the stored enabled flag and asks the client service to check it, reporting the
     * result to the given handler.
     * 
     * @param context the context in which this was called.
     * @param completionHandler the handler to report the result to; may be null
     * 
     * @return whether or not the SDK is enabled
     */
    public static boolean isLanravoEnabled(Context context, OnLanravoEnabled completionHandler) {
        sdkState.configure(context);

        // The returned value comes from the stored flag, not directly from this check; the check
        // reports to completionHandler, which may be null.
        LanravoClientService.connect(context, new LanravoEnabledCheck(completionHandler, context));

        // the stored flag falls back to the environment's default
        Environment env = Environment.getInstance(context);
        boolean defaultPref = env.isLanravoEnabledByDefault();
        PreferenceStore store = PreferenceStore.getInstance(context);
        // With no stored value, the environment default decides.
        boolean lanravoEnabled = store.getBoolean("LANRAVO_ENABLED", defaultPref);

        AppUtils.log("Lanravo", "Lanravo enabled: " + lanravoEnabled);
        sdkState.logDebug("isLanravoEnabled(): " + lanravoEnabled);
        return lanravoEnabled;
    }

    /**
     * Starts the client service and launches the SDK's UI.
     * 
     * @param context the context in which this was called. It cannot be null.
     */
    public static void startLanravoActivity(Context context) {
        sdkState.configure(context);
        sdkState.logDebug("startLanravoActivity() called: launching into Lanravo");
        // A missing init() is only logged; the launch still goes ahead.
        if (!sdkState.flags.initCalled) {
            sdkState.logError("ERROR: init() was not called! Call init() when your game is launched.");
        }
        sdkState.flags.activityStarted = true;

        Intent i = new Intent(context, LanravoClientService.class);
        context.startService(i);

        AppUtils.log("Lanravo", "Launching into Lanravo.");
        AppUtils.beginTiming();
        context.startActivity(new Intent(context, ManagerJamesActivity.class));
    }

    /**
     * Submits game statistics on a background thread.
     * 
     * @param context the context in which this was called
     * @param gameday Gameday state.
     * @param hashMap the game statistics to be reported
     * @hide Hidden from client API
     */
    public static void reportStats(Context context, int gameday, HashMap hashMap) {
        // userId stays null when no user is saved under "CURRENT_USER". The submission runs on its
        // own thread, so this method returns without waiting for it.
        GameSession ServiceEvent = new GameSession(context);
        String APP_ID = Environment.getInstance(context).getAppId();
        String APP_KEY = Environment.getInstance(context).getAppKey();
        String deviceId = ServiceEvent.getDeviceId();
        User currentUser = (User) AppUtils.loadObject(context, "CURRENT_USER");
        String userId = null;

        if (currentUser != null) {
            userId = currentUser.userId;
        }
        AppUtils.beginTiming();
        Thread gameResultSubmitThread = new Thread(new GameResultSubmitTask(hashMap, APP_ID,
                APP_KEY, deviceId, userId, gameday));
        gameResultSubmitThread.start();
    }

    /**
     * Reports the final score of the current game.
     * 
     * @param context the context in which this was called
     * @param metrics the game's metrics; must contain a "score" entry
     */
    public static void reportFinalScore(Context context, HashMap metrics) {
        sdkState.configure(context);
        // These integration checks only log, and the report continues regardless.
        if (!sdkState.flags.flagD && !sdkState.flags.flagE) {
            sdkState.logError("ERROR: reportFinalScore() but Lanravo random() or getRandom() never used!");
        }
        if (!sdkState.flags.resumed) {
            sdkState.logError("ERROR: reportFinalScore() but onResume() not called!");
        }
        sdkState.logDebug("reportFinalScore() called");
        // Cleared first so a missing "score" leaves it null rather than holding a previous game's
        // value.
        sdkState.scoreMetric.value = null;
        if (metrics == null) {
            sdkState.logError("reportFinalScore() ERROR: metrics was null! did you supply metrics?");
        }
        if (!metrics.containsKey("score")) {
            sdkState.logError("reportFinalScore() ERROR: metrics did not contain \"score\" key!");
        } else {
            sdkState.logDebug("reportFinalScore(): score=" + metrics.get("score"));
            // Stored in its toString() form, so for example the Integer 1500 becomes "1500".
            sdkState.scoreMetric.value = metrics.get("score").toString();
        }
        sdkState.flags.finalScoreReported = true;
        // abortGame runs the same audit after setting gameAborted.
        IntegrationLogger.IntegrationAudit.runAudit(sdkState.new IntegrationAudit((byte) 0));
        AppUtils.beginTiming();

        LanravoClientService.connect(context, new FinalScoreReporter(context, metrics));
    }

    /**
     * Reports an intermediate score of the current game.
     * 
     * @param context the context in which this was called
     * @param metrics the game's metrics
     */
    public static void reportScore(Context context, HashMap metrics) {
        sdkState.configure(context);
        sdkState.logDebug("reportScore() called");
        if (!sdkState.flags.resumed) {
            sdkState.logError("ERROR: reportFinalScore() but onResume() not called!");
        }

        AppUtils.beginTiming();
        LanravoClientService.connect(context, new ClientServiceCallback(context, metrics));
        // Unlike the other report calls, timing ends here, right after connecting.
        AppUtils.endTiming();
    }

    /**
     * Reports that the user is leaving the game early, and returns to the SDK's UI.
     * 
     * @param activityContext The Activity of the currently executing game
     */
    public static void abortGame(Activity activityContext) {
        // Returning to the SDK's UI is the default.
        abortGame(activityContext, true);
    }

    /**
     * Reports that the user is leaving the game early.
     * 
     * @param activityContext The Activity of the currently executing game
     * @param returnToLanravo whether to return to the SDK's UI
     */
    public static void abortGame(Activity activityContext, boolean returnToLanravo) {
        sdkState.configure(activityContext);
        sdkState.logDebug("abortGame() called");
        // Staying in the game only triggers a warning, and suppressLogs silences it.
        if (!returnToLanravo && !sdkState.suppressLogs) {
            Log.w("Lanravo Integration", "abortGame(): returnToLanravo=false  (make sure you want to do this)");
        }
        sdkState.flags.gameAborted = true;
        IntegrationLogger.IntegrationAudit.runAudit(sdkState.new IntegrationAudit((byte) 0));
        // Timing starts only when returning to the SDK's UI.
        if (returnToLanravo) {
            AppUtils.beginTiming();
        }

        LanravoClientService.connect(activityContext, new TournamentAbortCallback(activityContext,
                returnToLanravo));
    }

    /**
     * Call from the onResume() method of the game's activities.
     * 
     * @param activityContext The Activity of the currently executing game
     */
    public static void onResume(Activity activityContext) {
        sdkState.configure(activityContext);
        sdkState.logDebug("onResume() called");
        // Nothing in this class sets resumed back to false, so one onResume satisfies the later
        // report checks even after onPause.
        sdkState.flags.resumed = true;

        Intent intent = new Intent(activityContext, LanravoClientService.class);
        // Like startLanravoActivity, this starts the service as well as connecting to it.
        activityContext.startService(intent);

        LanravoClientService.connect(activityContext, new AntiCheatResumeListener(activityContext));
    }

    /**
     * Call from the onPause() method of the game's activities.
     * 
     * @param activityContext The Activity of the currently executing game
     */
    public static void onPause(Activity activityContext) {
        sdkState.configure(activityContext);
        sdkState.logDebug("onPause() called");
        // paused is recorded but not checked by any call in this class.
        sdkState.flags.paused = true;

        LanravoClientService.connect(activityContext, new AntiCheatPauser(activityContext));
    }

    /**
     * Sets up the Urban Airship push service.
     * 
     * @param appContext an {@link Application} object
     */
    public static void initUrbanAirship(Application appContext) {
        UrbanAirshipManager.getInstance().init(appContext);
    }

    /**
     * Reports game-defined values to be displayed to the player.
     * 
     * @param context the activity in which this was called. It cannot be null.
     * @param values key-value pairs to display
     */
    public static void reportPublisherDefinedValues(Activity context, HashMap values) {
        sdkState.configure(context);
        sdkState.logDebug("reportPublisherDefinedValues() called");

        LanravoClientService.connect(context, new PublisherValuesCallback(context, values));
    }

    /**
     * Validates the base entries required in the manifest.
     * 
     * @param context the context in which this was called. It cannot be null.
     */
    public static void checkBaseManifest(Context context) {
        ManifestValidator.validate(context);
    }

    /**
     * Validates the GCM entries required in the manifest.
     * 
     * @param context the context in which this was called. It cannot be null.
     */
    public static void checkGCMManifest(Context context) {
        GcmManifestChecker.validate(context);
    }

    /**
     * Sends a message to the "receiveLanravoMessage" method of a Unity game object.
     * 
     * @param gameObjectName the Unity game object receiving the message
     * @param message the message
     */
    public static void sendLanravoUnityMessage(String gameObjectName, String message) {
        // Unity delivers the message to a method named receiveLanravoMessage, so the named game
        // object must define it.
        UnityPlayer.UnitySendMessage(gameObjectName, "receiveLanravoMessage", message);
    }

    /*
     * Marks the game as a Unity game and records the Unity version.
     */
    public static void setUnityPlayerVersion(String unityVersion) {
        // Nothing in this class sets IS_UNITY back to false.
        IS_UNITY = true;
        LanravoUnityPlayerActivity.setUnityVersion(unityVersion);
    }
}
