/*
 * Tests the push paths end to end. deliverFromGcm sends the app GCM's REGISTRATION or RECEIVE
 * broadcasts under the package category, then runs each SGCMIntentService they start through a
 * ServiceController and idles the service's worker looper. logIn fills in the authentication
 * screen's dialog and polls CURRENT_USER until the wanted player is stored, and GameServer records
 * which user holds each push token. The checks read the NotificationManager,
 * NotificationPresenter, toasts and the LANRAVO_NOTIFICATIONS database. Several checks poll with
 * sleeps, because server answers and broadcasts arrive from other threads.
 */
package com.lanravo.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.eldezo.Start;
import com.lanravo.AppUtils;
import com.lanravo.LanravoNotification;
import com.lanravo.NotificationPresenter;
import com.lanravo.PreferenceStore;
import com.lanravo.ResourceIds;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.ui.AuthenticationActivity;
import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.ProfileActivity;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The GCM jobs as Android delivers them: Google's side (the GCM service) is played by the
 * test, which sends the app the REGISTRATION and RECEIVE broadcasts; Robolectric dispatches them to
 * the manifest's LanravoGCMReceiver, and the service it starts is run as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void registrationStoresTheTokenTheNextLoginSendsAndUnregisterDropsIt() throws Exception {
        Application app = Start.prepareHost();
        // registerGCM starts the REGISTER service with the sender id. The test only reads that
        // intent from the shadow and does not run the service.
        Lanravo.registerGCM(app);
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals(Lanravo.GCM_SENDER_ID, register.getStringExtra("sender"));

        // A REGISTRATION broadcast that carries registration_id makes the receiver store the token
        // under GCM_TOKEN.
        deliverFromGcm(app, new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", "gcm-token-1"));
        assertEquals("gcm-token-1", PreferenceStore.getInstance(app).getString("GCM_TOKEN", null));

        GameServer.get().addUser("pusher", "pusher@example.com", "secret1");
        logIn(app, "pusher", "secret1");
        // The login sends the stored token, so the server links it to this user.
        assertEquals("pusher", GameServer.get().getNotificationUser("gcm-token-1"));

        // The unregistered extra makes the service ask the server to drop the token. That happens
        // off the main thread, so the loop polls up to 50 rounds of 100 ms.
        deliverFromGcm(app, new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("unregistered", app.getPackageName()));
        for (int i = 0; i < 50 && GameServer.get().getNotificationUser("gcm-token-1") != null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNull(GameServer.get().getNotificationUser("gcm-token-1"));
        assertFalse(Lanravo.isGCMRegistered(app));
    }

    @Test
    public void tournamentResultsShowTheInAppNoticeOnAnOpenScreenElseTheSystemNotificationOpensGameHistory() throws Exception {
        Application app = loggedInApp("results");
        // With no screen open, the results become a system notification with id 100. Its content
        // intent opens home's game history at tournament 7, taken from the tournamentId extra "7".
        deliverFromGcm(app, results());
        Notification notification = shadowOf(notifications(app)).getNotification(100);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.lanravo.android.client.ui.HomeActivity.ACTION_OPEN_GAME_HISTORY", open.getAction());
        assertEquals(7, open.getIntExtra("com.lanravo.android.client.ui.HomeActivity.EXTRA_OPEN_TOURNAMENT_ID", 0));
        // Clearing this notification means the null check below can only see one posted by the
        // second delivery.
        notifications(app).cancelAll();

        User user = (User) AppUtils.loadObject(app, "CURRENT_USER");
        // With a BaseActivity open, the same results show as the in-app notice and not in the
        // status bar.
        BaseActivity screen = (BaseActivity) Start.open(new Intent(app, ProfileActivity.class).putExtra("userId", user.userId));
        // The user as loaded before the push. assertNotSame below shows that the results made the
        // screen load a new User object.
        User shown = screen.loadCurrentUser(false);
        deliverFromGcm(app, results());
        assertEquals("Some of your games have completed", NotificationPresenter.getInstance().getCurrent().getMessage());
        assertNull(shadowOf(notifications(app)).getNotification(100));
        assertNotSame(shown, screen.loadCurrentUser(false));
    }

    @Test
    public void baoNoticesGoNoisyToTheStatusBarQuietToTheQueueAndOnlyWhileTheUserAllowsThem() throws Exception {
        Application app = loggedInApp("baos");
        // A noisy notice is posted to the status bar under its own id, 21, with the title as the
        // content title, and it opens game history.
        deliverFromGcm(app, bao(21, true));
        Notification noisy = shadowOf(notifications(app)).getNotification(21);
        assertEquals("Rematch!", shadowOf(noisy).getContentTitle().toString());
        assertEquals("com.lanravo.android.client.ui.HomeActivity.ACTION_OPEN_GAME_HISTORY",
                shadowOf(noisy.contentIntent).getSavedIntent().getAction());

        // A quiet notice is not posted. It is stored as one row in the bao table.
        deliverFromGcm(app, bao(1, false));
        assertNull(shadowOf(notifications(app)).getNotification(1));
        assertEquals(1, queuedBaos(app));

        User user = (User) AppUtils.loadObject(app, "CURRENT_USER");
        // The setting is stored per user. While it is false, even a noisy notice stays out of the
        // status bar.
        PreferenceStore.getInstance(app).putBoolean(user, "NOTIFICATIONS_ALLOWED", false);
        deliverFromGcm(app, bao(22, true));
        assertNull(shadowOf(notifications(app)).getNotification(22));

        // The home screen, when it opens, takes the queued notice and shows it in-app.
        Start.open(new Intent(app, HomeActivity.class));
        // Home takes the queued row in a background task, so the loop polls until the table is
        // empty or about 5 seconds pass.
        for (int i = 0; i < 50 && queuedBaos(app) > 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, queuedBaos(app));
        // The queue broadcasts the notice from its background task; it reaches home's receiver after,
        // which shows it as a toast before home's window is attached, else as the in-app banner.
        String shown = null;
        // Either channel counts. The toast text is used when there is one; otherwise the banner's
        // title and message are joined with a newline, the same form the expected string has.
        for (int i = 0; i < 50 && !"Rematch!\nYour rival wants a rematch".equals(shown); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            LanravoNotification banner = NotificationPresenter.getInstance().getCurrent();
            shown = ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                    : banner == null ? null : banner.getTitle() + "\n" + banner.getMessage();
        }
        assertEquals("Rematch!\nYour rival wants a rematch", shown);
    }

    @Test
    public void openedUrbanAirshipNotificationGoesHomeOnlyOnceAPlayerIsStored() throws Exception {
        // Starting the host ran the application's Urban Airship setup, which is why getAPID is
        // non-null.
        Application app = Start.prepareHost();
        // LanravoApplication set Urban Airship up when the app started.
        assertNotNull(PushManager.shared().getAPID());
        // No player on the device yet: the receiver hands the intent on instead of opening home.
        app.sendBroadcast(opened(app));
        ShadowLooper.idleMainLooper();
        // With no stored player, no activity is started. The receiver starts SGCMIntentService
        // instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(SGCMIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        GameServer.get().addUser("opener", "opener@example.com", "secret1");
        logIn(app, "opener", "secret1");
        // Drains the activities the login started, so the next getNextStartedActivity returns only
        // what the second broadcast opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the login's own screens
        }
        app.sendBroadcast(opened(app));
        ShadowLooper.idleMainLooper();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent opened(Application app) {
        // setClass sends the broadcast straight to the receiver class that PushManager reports.
        return new Intent("com.urbanairship.push.NOTIFICATION_OPENED").setClass(app, PushManager.shared().getIntentReceiver());
    }

    /**
     * A tournament result payload. As with GCM, every extra is a string, including the tournament
     * id.
     */
    private static Intent results() {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("action", "tournamentResults")
                .putExtra("tournamentId", "7").putExtra("tournamentName", "Daily Duel");
    }

    /**
     * A bao CREATE payload. Its id becomes the notification id, and noisy decides whether it goes
     * to the status bar or the queue, as the bao test shows.
     */
    private static Intent bao(int id, boolean noisy) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("action", "com.lanravo.android.client.bao.CREATE")
                .putExtra("id", String.valueOf(id)).putExtra("title", "Rematch!").putExtra("message", "Your rival wants a rematch")
                .putExtra("icon", "lanravo_i5_ic_notif_medal").putExtra("style", "1").putExtra("duration", "3000")
                .putExtra("noisy", String.valueOf(noisy));
    }

    private static NotificationManager notifications(Application app) {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Opens the notification database read-only and counts the bao rows. The finally block closes
     * the database even when the count throws.
     */
    private static int queuedBaos(Application app) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("LANRAVO_NOTIFICATIONS").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            return (int) DatabaseUtils.queryNumEntries(db, "bao");
        } finally {
            db.close();
        }
    }

    /** A host with a user logged in through the login dialog (which turns push receiving on). */
    private static Application loggedInApp(String username) throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser(username, username + "@example.com", "secret1");
        logIn(app, username, "secret1");
        return app;
    }

    /**
     * Sends the broadcast as GCM does (to the app's package category) and runs each service it
     * starts: created, started and its intent handled on the service's worker thread.
     */
    private static void deliverFromGcm(Application app, Intent intent) {
        // GCM addresses broadcasts with the package name as a category, and the manifest's
        // receiver filters on that category.
        app.sendBroadcast(intent.addCategory(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        Intent started;
        // Each call takes one started service off the shadow's queue. The loop skips intents with
        // no component and services other than SGCMIntentService.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() == null
                    || !SGCMIntentService.class.getName().equals(started.getComponent().getClassName())) {
                continue;
            }
            ServiceController<SGCMIntentService> service = Robolectric.buildService(SGCMIntentService.class, started)
                    .create().startCommand(0, 1);
            // An IntentService handles intents on its own looper, which is kept in the private
            // framework field mServiceLooper. Idling that looper runs the intent's handling before
            // destroy.
            Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
            shadowOf(worker).idle();
            // Runs the work the service posted back to the main thread.
            ShadowLooper.idleMainLooper();
            service.destroy();
        }
    }

    /** Logs in through the login dialog of the SDK's authentication screen. */
    private static void logIn(Application app, String username, String password) throws Exception {
        Start.open(new Intent(app, AuthenticationActivity.class));
        // The authentication screen shows its login dialog as soon as it opens, so the latest
        // dialog is that one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.getViewId(app, "lanravoLoginUsername"))).setText(username);
        ((EditText) dialog.findViewById(ResourceIds.getViewId(app, "lanravoLoginPassword"))).setText(password);
        dialog.findViewById(ResourceIds.getViewId(app, "lanravoDialogPositive")).performClick();
        // An earlier test's player may still be logged in: wait for this one.
        User current = null;
        // Polls for up to about 5 seconds and stops once CURRENT_USER holds this username. Nothing
        // is asserted here, so a failed login only shows up in the caller's checks.
        for (int i = 0; i < 50 && (current == null || !username.equals(current.username)); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            current = (User) AppUtils.loadObject(app, "CURRENT_USER");
        }
    }
}
