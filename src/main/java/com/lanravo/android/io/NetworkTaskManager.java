package com.lanravo.android.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.lanravo.ApiClient;
import com.lanravo.AppUtils;
import com.lanravo.Environment;
import com.lanravo.LocationProvider;
import com.lanravo.LocationTimeoutTask;
import com.lanravo.LocationUpdateListener;
import com.lanravo.NdkInstaller;
import com.lanravo.DeviceIdLoader;
import com.lanravo.ResourceIds;
import com.lanravo.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Internal Network Task Manager and Task Queue
 * 
 * @hide
 * 
 */
public class NetworkTaskManager {

    /**
     * Request Types This enum is used to specify each individual request type to initiate and will lead to that endpoint
     * being called.
     *
     */
    @SuppressWarnings("unused")
    public enum RequestType {
        USER_LOGIN, USER_INFO, USER_SIGN_UP, USER_UPGRADE, USER_REFERRAL,

        TOURNAMENT_INFO, TOURNAMENT_STATUS, TOURNAMENT_JOIN, TOURNAMENT_JOIN_BY_IP, TOURNAMENT_JOIN_NEW, TOURNAMENT_LEAVE, 
            TOURNAMENT_UPDATE_PLAYER_STATUS, TOURNAMENT_POST_GAME_RESULT,

        PAYMENT_DEPOSIT_INFO, PAYMENT_DEPOSIT, PAYMENT_DEPOSIT_PAYPAL, PAYMENT_WITHDRAW_INFO, PAYMENT_WITHDRAW, PAYMENT_WITHDRAW_REQUEST, 
            PAYMENT_ASSOCIATE_CARD, FIRST_USE_GENERATE_TOURNAMENT,

        USER_GAME_HISTORY, USER_PROFILE, USER_UPDATE, USER_CHANGE_PASSWORD, USER_FORGOT_PASSWORD, USER_SEND_EMAIL_VERIFICATION, USER_SET_PIN, 
            USER_REMOVE_PIN, CONTACT_US, CONTACT_US_ANONYMOUS,

        HEARTBEAT, CHECK_ENABLED, CHECK_AUTH_PROVIDER_ENABLED,

        FRIEND, GAMERS, GAMERS_SEARCH, GAMERS_ADD, GAMERS_HIDE, GAMERS_REMOVE, GAMERS_NOTED, INVITE, 
            DEVICE_NOTIFICATION_UNREGISTER, TAUNTS, TAUNTS_ACTIVATE, TAUNTS_PURCHASE,

        CHECKIN_LANRAVO_RESUME,

        PURCHASE_GOODS,
        PURCHASE_GOODS_INFO,

        CLIENT_PROPERTY,
        LIST_REMATCH_TOURNAMENTS,
        INITIATE_REMATCH_TOURNAMENT,
        ACCEPT_REMATCH_TOURNAMENT,
        CANCEL_REMATCH_TOURNAMENT,
        PLAYER_STREAM,
        REGEN_LIST,
        REGEN_CLAIM, 
        PURCHASE_Z_INFO
    };

    /**
     * Singleton instance of {@link NetworkTaskManager}
     */
    private static NetworkTaskManager instance;

    /**
     * Queue of pending requests
     */
    private Queue<ApiClient> queuedRequests;

    /**
     * Map of pending requests
     */
    private Map<Integer, ApiClient> pendingRequests;

    /**
     * Location Service
     */
    private LocationProvider locationService;

    /**
     * Context
     */
    private Context context;

    /**
     * ENV data.
     */
    private Environment gameSettings;

    /**
     * Returns an instance of {@link NetworkTaskManager}
     * 
     * @param context
     *            The Android context (application or activity) to initialize the {@link NetworkTaskManager}
     * @return the shared network task manager
     */
    public static synchronized NetworkTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkTaskManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Initializes a new instance of {@link NetworkTaskManager}
     * 
     * @param context
     *            The Android context (application or activity) to initialize the {@link NetworkTaskManager}
     */
    private NetworkTaskManager(Context context) {
        this.context = context;
        this.pendingRequests = new HashMap<Integer, ApiClient>();
        this.queuedRequests = new LinkedList<ApiClient>();
        this.locationService = new LocationProvider(context);
        this.gameSettings = Environment.getInstance(context);
        NdkInstaller.install(context);
    }

    /**
     * Generates and executes a new web-service request
     * 
     * @param requestType
     *            the type of the request to execute
     * @param callback
     *            callback for handling the web-service response information
     * @param params
     *            a map of additional parameters to be appended to the request in the form of K-V pairs
     * @return the web-service's request identification number
     */
    public final int performRequest(RequestType requestType, ApiClient.ResponseCallback callback, Map<String, Object> params) {
        {
            // Determine low accuracy or high accuracy location based on load
            // type
            boolean highAccuracy = false;
            // Only tournament joins wait for a fresh location fix; every other request uses the
            // last known one.
            switch (requestType) {
            case TOURNAMENT_JOIN:
                highAccuracy = true;
                break;
            default:
                highAccuracy = false;
                break;
            }

            ApiClient clientServeRequest = new ApiClient(context);
            clientServeRequest.setResourcePath("clientserve");
            clientServeRequest.setMethod(ApiClient.HttpMethod.POST);
            clientServeRequest.addHeader("X-Requested-With", "XMLHttpRequest");

            addDefaultHeaders(clientServeRequest);

            boolean isRetryable;
            // Only status updates, game results and PayPal deposits may be retried; PayPal alone
            // is also marked tenacious.
            switch (requestType) {
            case TOURNAMENT_UPDATE_PLAYER_STATUS:
            case TOURNAMENT_POST_GAME_RESULT:
            case PAYMENT_DEPOSIT_PAYPAL:
                isRetryable = true;
                break;
            default:
                isRetryable = false;
                break;
            }
            clientServeRequest.setRetryable(isRetryable);

            boolean isTenacious;
            switch (requestType) {
            case PAYMENT_DEPOSIT_PAYPAL:
                isTenacious = true;
                break;
            default:
                isTenacious = false;
                break;
            }
            clientServeRequest.setTenacious(isTenacious);

            clientServeRequest.setListener(callback);
            clientServeRequest.setTaskManager(this);

            boolean cacheResponse;
            // Only read-style requests have their responses cached.
            switch (requestType) {
            case TAUNTS:
            case GAMERS:
            case GAMERS_NOTED:
            case TOURNAMENT_INFO:
            case TOURNAMENT_STATUS:
            case USER_PROFILE:
            case USER_GAME_HISTORY:
                cacheResponse = true;
                break;
            default:
                cacheResponse = false;
                break;
            }

            clientServeRequest.setCacheResponse(cacheResponse);
            clientServeRequest.setRequestKey(requestType);

            // The enum name, such as TOURNAMENT_JOIN, is sent as the "path" value.
            String nsfRequestType = requestType.toString();

            String platform = ResourceIds.getPlatform(context);
            String environmentGameId = gameSettings.getGameId();

            // Fall back to an empty device id when none is available
            String deviceId = DeviceIdLoader.getDeviceId();
            // An empty id is sent rather than leaving out the deviceId parameter.
            deviceId = deviceId == null ? "" : deviceId;
            String lanravoUserId = SessionManager.getUserId(context);

            // These writes change the caller's map, and any caller value under the same keys is
            // overwritten.
            params.put("path", nsfRequestType);
            params.put("p", platform);
            params.put("gameId", environmentGameId);
            params.put("deviceId", deviceId);

            if (lanravoUserId != null) {
                params.put("authUsername", lanravoUserId);
            }

            String tempToken = SessionManager.getSessionToken();
            String rememberMeToken = SessionManager.getRememberedToken(context);

            // The session token takes priority over the remember-me token; with neither, no
            // authToken is sent.
            if (tempToken != null) {
                params.put("authToken", tempToken);
            } else if (rememberMeToken != null) {
                params.put("authToken", rememberMeToken);
            }

            String queryString = buildQueryString(params);
            AppUtils.log("NetworkTaskManager", nsfRequestType);
            // The whole query string goes through the native encoder and is sent as the single
            // "req" field.
            String encodedQueryString = CClientServeEncode(queryString);

            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("req", encodedQueryString);

            clientServeRequest.setData(data);

            // In offline mode even tournament joins run at once with the last known location.
            if (!highAccuracy || gameSettings.isOffline()) {
                clientServeRequest.addHeader("Lanravo-Location", AppUtils.encode(AppUtils.toLocationString(LocationProvider
                        .getLastKnownLocation(context))));

                clientServeRequest.execute();
            } else {
                // Wait for a location fix before executing the request
                Handler timer = new Handler();
                LocationUpdateListener listener = new LocationUpdateListener(this, timer, clientServeRequest, callback);
                LocationTimeoutTask task = new LocationTimeoutTask(this, listener, callback, clientServeRequest);

                // Execute timer after 30 seconds
                timer.postDelayed(task, 30000);

                // Add the listener
                locationService.addListener(listener);
            }

            // Track every request, including those still waiting for a location fix
            pendingRequests.put(clientServeRequest.hashCode(), clientServeRequest);

            return clientServeRequest.hashCode();
        }
    }

    private void addDefaultHeaders(ApiClient clientServeRequest) {
        String sdkVersion = "01.05.21";
        String gitId = "1.5.0";

        String gameId = this.gameSettings.getGameId();

        clientServeRequest.addHeader("Lanravo-Sdk-Version", sdkVersion);
        clientServeRequest.addHeader("Lanravo-Sdk-GitId", gitId);
        clientServeRequest.addHeader("Lanravo-Game-Id", gameId);

        // Send the game package and game version along with the headers for clientserve calls.
        PackageManager pkm = context.getPackageManager();
        String packageName = this.context.getPackageName();
        String packageVersion = null;
        try {
            PackageInfo info = pkm.getPackageInfo(packageName, 0);
            packageVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // nothing we can do...
        }
        clientServeRequest.addHeader("Lanravo-Game-Package", packageName);
        // The version header may be null when package info can't be found.
        clientServeRequest.addHeader("Lanravo-Game-Version", packageVersion);
    }
    
    public native String CClientServeEncode(String str);

    /**
     * Attempts to cancel a web-service request
     * 
     * @param requestId
     *            web-service's request identification handle
     * @return whether or not the request was cancelled
     */
    public final boolean cancelRequest(int requestId) {
        // Any exception while cancelling is swallowed, and the method reports false.
        try {
            ApiClient request = pendingRequests.get(requestId);
            if (request != null && !request.isCancelled()) {
                request.cancelRequest();
                // Returns true only if the request was still pending and was removed here.
                return (pendingRequests.remove(requestId) != null);
            }
        } catch (Exception e) { }

        return false;
    }

    /**
     * Removes the reference to a finished request from the task manager
     * 
     * @param request
     *            the web-service request
     */
    public final void removeRequest(ApiClient request) {
        pendingRequests.remove(request.hashCode());
    }

    /**
     * Queues a copy of the request for later execution
     * 
     * @param request
     *            the web-service request
     */
    public final void enqueueRequest(ApiClient request) {
        // A copy is queued, so the original can still be cancelled or removed on its own.
        ApiClient clone = request.copy();
        queuedRequests.add(clone);
    }

    public final void processNextQueued() {
        ApiClient next = queuedRequests.poll();
        if (next != null) {
            // The copy is only tracked once it runs, under its own hash code.
            next.setQueued(true);
            next.execute();
            pendingRequests.put(next.hashCode(), next);
        }
    }

    private static String buildQueryString(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();

        try {
            // Entries come out in the map's iteration order; a null value becomes "key=" with
            // nothing after it.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
                Object value = entry.getValue();

                if (value != null) {
                    builder.append(URLEncoder.encode(value.toString(), "UTF-8"));
                }

                builder.append("&");
            }
        } catch (UnsupportedEncodingException e) { }

        // Removes the trailing "&". An empty map would make this throw, but performRequest always
        // adds at least four entries first.
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * Flushes the location listeners.
     */
    public final void flushLocation() {
        locationService.removeAllListeners();
    }

    /**
     * Logs the last time at which a successful game history request took place
     */
    public final void logTransactionTimestamp() {
        String userId = SessionManager.getUserId(context);
        if (userId != null) {
            SharedPreferences transactionPrefs = context.getSharedPreferences("LANRAVO_LAST_GAME_HISTORY_TRANSACTION",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor transactionEditor = transactionPrefs.edit();
            Date date = new Date();
            AppUtils.log("NetworkTaskManager", "Logging successful server transaction timestamp (" + userId + "): " + date.toString());
            // Stored per user id as epoch milliseconds; with no user nothing is written.
            transactionEditor.putLong(userId, date.getTime());
            transactionEditor.commit();
        }
    }

    /**
     * Retrieves the last recorded time that the user received game history successfully from the web-service
     * 
     * @return the Date object representing the last game history retrieval time
     */
    public final Date getLastTransactionTime() {
        Date lastTransactionTime = null;
        String userId = SessionManager.getUserId(context);
        if (userId != null) {
            SharedPreferences transactionPrefs = context.getSharedPreferences("LANRAVO_LAST_GAME_HISTORY_TRANSACTION",
                    Context.MODE_PRIVATE);
            boolean containsLastTransactionTime = transactionPrefs.contains(userId);

            // Returns null when there is no user or nothing has been logged, so -1 is never turned
            // into a date.
            if (containsLastTransactionTime) {
                lastTransactionTime = new Date(transactionPrefs.getLong(userId, -1));
            }
        }

        return lastTransactionTime;
    }

    /**
     * Hands out the live map, not a copy.
     */
    public static Map getPendingRequests(NetworkTaskManager networkTaskManager) {
        return networkTaskManager.pendingRequests;
    }

    public static LocationProvider getLocationService(NetworkTaskManager networkTaskManager) {
        return networkTaskManager.locationService;
    }
}
