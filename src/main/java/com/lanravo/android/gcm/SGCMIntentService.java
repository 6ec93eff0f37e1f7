/*
 * Handles incoming push messages and registration events passed in by the base intent service.
 * onMessage reads the "action" extra and checks two preferences, a global receive flag and a
 * per-user allowed flag. It then either sends a package-restricted ordered broadcast of tournament
 * results or builds and broadcasts a LanravoNotification. Registration stores the token, and
 * unregistration connects to the client service with an unregister callback and clears the
 * registered flag. Every callback first calls initHelpers, which creates the notification manager
 * that the static show methods read through the service instance.
 */
package com.lanravo.android.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanravo.AppUtils;
import com.lanravo.GameSession;
import com.lanravo.GcmUnregisterCallback;
import com.lanravo.NotificationBuilder;
import com.lanravo.StatusBarResultsReceiver;
import com.lanravo.PreferenceStore;
import com.lanravo.ResourceIds;
import com.lanravo.LanravoNotification;
import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.core.User;
import com.lanravo.android.gcm.internal.InternalGCMBaseIntentService;

/**
 * IntentService responsible for handling GCM messages.
 */
public class SGCMIntentService extends InternalGCMBaseIntentService {

    /**
     * Simple class name, passed to the superclass constructor.
     */
    private static final String TAG = SGCMIntentService.class.getSimpleName();

    /**
     * Created once by initHelpers; while it is null, notificationManager has not been set either.
     */
    private GameSession gcmHelper;
    /**
     * The static show methods read this through their service argument, so initHelpers must
     * already have run on that instance or the builder receives null.
     */
    private NotificationManager notificationManager;

    @SuppressWarnings("unused")
    public SGCMIntentService() {
        super(TAG);
    }

    /**
     * Method called on GCM message receipt.
     */
    @Override
    protected final void onMessage(final Context context, final Intent intent) {
        // Sets up the helpers before any notification work; calls after the first do nothing.
        initHelpers(context);

        final String action = intent.getStringExtra("action");
        // Used only to scope the per-user preference lookup below.
        final User currentUser = (User) AppUtils.loadObject(SGCMIntentService.this, "CURRENT_USER");

        // The global opt-in defaults to false, so every message is ignored until this preference
        // is set to true.
        final boolean receivePermitted = PreferenceStore.getInstance(SGCMIntentService.this).getBoolean(
                "NOTIFICATIONS_RECEIVE", false);
        // The per-user flag defaults to true. Both must be true, e.g. receive=true with the user
        // flag unset proceeds, but an unset receive flag drops the message.
        final boolean notificationsAllowed = PreferenceStore.getInstance(SGCMIntentService.this).getBoolean(
                currentUser, "NOTIFICATIONS_ALLOWED", true);
        if (receivePermitted && notificationsAllowed) {
            // The literal comes first, so a missing action is simply unmatched and the message has
            // no further effect.
            if ("tournamentResults".equals(action)) {
                final Intent drawerIntent = new Intent();
                drawerIntent.setAction("com.lanravo.android.client.broadcast.TOURNAMENT_RESULTS");
                drawerIntent.setPackage(this.getPackageName());
                // Copies every extra of the incoming message, so receivers get the same results
                // payload.
                drawerIntent.putExtras(intent);
                // Sent as an ordered broadcast restricted to this package, so in-app receivers see
                // the results first and StatusBarResultsReceiver gets the final result.
                sendOrderedBroadcast(drawerIntent, null, new StatusBarResultsReceiver(SGCMIntentService.this), null, -1, null, null);
            } else if ("com.lanravo.android.client.bao.CREATE".equals(action)) {
                LanravoNotification.createFromIntent(this, intent).broadcast();
            }
        }
    }

    /**
     * Generates an on Tournament End notification.
     *
     * @param service the Service context.
     * @param intent  the intent
     */
    @SuppressWarnings("unused")
    public static void showTournamentResultsNotification(final SGCMIntentService service, Intent intent) {

        final Intent dashIntent = new Intent(service, HomeActivity.class);
        dashIntent.putExtra("intentFromNotificationService", true);
        // With request code 100 and FLAG_CANCEL_CURRENT, an earlier matching PendingIntent is
        // cancelled and only the newest one stays valid.
        final PendingIntent pendingIntent = PendingIntent.getActivity(service, 100, dashIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        final NotificationBuilder builder = new NotificationBuilder(service, service.notificationManager);
        // Both show methods use id 100.
        builder.id = 100;
        builder.iconRes = service.getApplicationInfo().icon;
        builder.tickerText = service.getString((ResourceIds.getStringId(service, "lanravo_i10_notification_tournament_results")));
        builder.contentTitle = service.getString(ResourceIds.getStringId(service, "lanravo_i10_notification_tournament_results"));
        builder.contentText = service.getString(ResourceIds.getStringId(service, "lanravo_i10_notification_tournament_ended"));
        builder.contentIntent = pendingIntent;
        builder.largeIcon = NotificationBuilder.createLargeIcon(service, 100);
        builder.show();

        ResourceIds.clearNotification(service, 100);
    }

    /**
     * Generates a notification for a named tournament that opens its game history entry.
     */
    @SuppressWarnings("unused")
    public static void showTournamentEndedNotification(final SGCMIntentService service, Intent intent) {

        // Integer.valueOf throws NumberFormatException when the extra is missing or not a decimal
        // number, e.g. "42" gives 42 but "abc" throws.
        final int tourneyId = Integer.valueOf(intent.getStringExtra("tournamentId"));
        final String tourneyName = intent.getStringExtra("tournamentName");

        Intent dashIntent = new Intent(service, HomeActivity.class);
        dashIntent.setAction("com.lanravo.android.client.ui.HomeActivity.ACTION_OPEN_GAME_HISTORY");
        dashIntent.putExtra("com.lanravo.android.client.ui.HomeActivity.EXTRA_OPEN_TOURNAMENT_ID", tourneyId);
        dashIntent.putExtra("intentFromNotificationService", true);

        // The tournament id is used as the request code, so each tournament gets its own
        // PendingIntent, e.g. 42 and 43 do not cancel each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, tourneyId, dashIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationBuilder notificationBuilder = new NotificationBuilder(service, service.notificationManager);

        notificationBuilder.id = 100;
        notificationBuilder.iconRes = service.getApplicationInfo().icon;
        notificationBuilder.tickerText = service.getString((ResourceIds.getStringId(service, "lanravo_i10_notification_tournament_results")));
        notificationBuilder.contentTitle = service.getString(ResourceIds.getStringId(service, "lanravo_i10_notification_tournament_results"));
        notificationBuilder.contentText = tourneyName + " " + service.getString(ResourceIds.getStringId(service, "lanravo_i10_notification_tournament_has_ended"));
        notificationBuilder.contentIntent = pendingIntent;
        notificationBuilder.largeIcon = NotificationBuilder.createLargeIcon(service, 100);
        notificationBuilder.show();

        ResourceIds.clearNotification(service, 100);
    }

    @Override
    protected final void onDeletedMessages(final Context context) {
        // Only prepares the helpers; deleted-message notices trigger nothing else.
        initHelpers(context);
    }

    @Override
    protected final void onRegistered(final Context context, final String regId) {
        initHelpers(context);
        // A new registration overwrites any earlier stored token.
        PreferenceStore.getInstance(getApplicationContext()).putString("GCM_TOKEN", regId);
    }

    @Override
    protected final void onUnregistered(final Context context, final String regId) {
        initHelpers(context);
        // The registered flag below is cleared straight after this call and does not wait for the
        // callback.
        LanravoClientService.connect(getApplicationContext(),
                new GcmUnregisterCallback(this));
        PreferenceStore.getInstance(getApplicationContext()).putBoolean("GCM_REGISTERED", false);
    }

    /**
     * Setup GCM Helper class and Notification Manager.
     *
     * @param context - Current Context.
     */
    private void initHelpers(final Context context) {
        // The single null check covers both fields because they are always assigned together.
        if (gcmHelper == null) {
            gcmHelper = new GameSession(context.getApplicationContext());
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }
}
