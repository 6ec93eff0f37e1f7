package com.eldezo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldezo.unity.UnityActivity;
import com.lanravo.ResourceIds;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.ui.AuthenticationActivity;
import com.lanravo.android.client.ui.HomeActivity;
import com.lanravo.android.client.ui.VsActivity;
import com.lanravo.android.client.ui.WelcomeToLanravoActivity;
import com.lanravo.android.client.ui.fragment.TournamentsFragment;
import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.core.LanravoDeviceService;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The start command (README): runs the program under Robolectric, the host. It launches the
 * manifest's launcher activity through the package manager's launch intent, follows each activity
 * that gets started and prints each screen's class and visible text. Where the game's C# scripts
 * call the SDK on start (setUnityPlayerVersion, init, startLanravoActivity), it makes those calls
 * on the game's activity, and no more.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Static so the port outlives each test in the JVM; 0 means no server has been started yet.
     */
    private static int port;

    @Test
    public void start() throws Exception {
        Application app = prepareHost();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The scripts' calls run only on the first UnityActivity; later visits to it make no SDK
        // calls.
        boolean scriptsDone = false;
        while (next != null) {
            Activity activity = open(next);
            if (!scriptsDone && activity instanceof UnityActivity) {
                scriptsDone = true;
                // The version is set before init, in the order the scripts make these calls.
                Lanravo.setUnityPlayerVersion("4.3.4f1");
                Lanravo.init(activity);
                Lanravo.startLanravoActivity(activity);
                // Runs the work the SDK posted, so that its startActivity calls happen before
                // polling.
                ShadowLooper.idleMainLooper();
            }
            next = nextStartedActivity(app);
        }
    }

    /** Waits up to five seconds for the next screen, letting server answers reach the main looper. */
    public static Intent nextStartedActivity(Application app) throws InterruptedException {
        // 50 tries of 100 ms make five seconds. The looper is idled before each check, so posted
        // callbacks can start the screen first.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The sleep gives background threads, such as server answers, time to post to the main
            // looper.
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Starts the game server stand-in and points the app's setting at it, and plays the parts of
     * Android that Robolectric leaves out: the app's signing certificate, and the services that the
     * app binds, created and handed to their callers as the system would.
     */
    public static Application prepareHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The server takes a free port on this machine, once per JVM, so that two runs can share
        // the machine; the port goes into the setting the SDK reads (lanravo.port).
        if (port == 0) {
            // start(0) takes a free port; only the first call's port is kept and reused by later
            // calls.
            port = GameServer.start(0).getPort();
        }
        // Written on every call, because each test gets a new application and package info while
        // the port is kept.
        info.applicationInfo.metaData.putInt("lanravo.port", port);
        GameServer.start(port);
        // Gives the package a signature for code that reads the app's signing certificate.
        info.signatures = new Signature[] { new Signature("308201a53082010ea003020102") };
        for (Class<? extends Service> type : Arrays.asList(LanravoClientService.class, LanravoDeviceService.class)) {
            Intent intent = new Intent(app, type);
            // Each service is created through Robolectric and its binder registered, so
            // bindService with an equal intent connects to it without the system.
            IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        }
        return app;
    }

    /** Starts the activity the intent names and prints it, or says why it can't. */
    public static Activity open(Intent intent) {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(name + " is not in the compile set", e);
        }
        // setup() takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Work posted during setup runs before the text is read.
        ShadowLooper.idleMainLooper();
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), "  ", text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is printed; the latest dialog may be left over from an
        // earlier screen.
        if (dialog != null && dialog.isShowing()) {
            text.append("  [dialog]\n");
            collectText(dialog.getWindow().getDecorView(), "  ", text);
        }
        System.out.println("== " + name + "\n" + text);
        return activity;
    }

    /**
     * Appends the text of each visible, non-empty TextView under the view (itself included), one a
     * line, each after the indent.
     */
    public static void collectText(View view, String indent, StringBuilder out) {
        // An invisible view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews and count as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), indent, out);
            }
        }
    }

    /** Appends the text of each visible, non-empty TextView under the view, one a line. */
    public static void collectText(View view, StringBuilder out) {
        collectText(view, "", out);
    }

    /** The text of each visible, non-empty TextView under the view, one a line. */
    public static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    /** The visible text of the activity's window (its dialogs left out), one TextView a line. */
    public static String screenText(Activity activity) {
        return textOf(activity.getWindow().getDecorView());
    }

    /**
     * The text of every TextView under the view (itself included), one a line, hidden and empty
     * ones too.
     */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        // No visibility check here, unlike collectText and visibleText.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * The text of each visible TextView under the view (itself included), one a line, empty ones as
     * empty lines.
     */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * The first visible TextView under the view (itself included) whose text is the label, case
     * ignored, or null.
     */
    public static View find(View view, String label) {
        // Searches depth first, with the view itself before its children; the first match wins.
        if (view instanceof TextView && label.equalsIgnoreCase(((TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity's view with the given resource name (R.id.name), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String name) {
        // An unknown name gives id 0, which matches no view, so the result is null. A wrong T
        // fails with ClassCastException at the caller's assignment.
        return (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Lets the server's answers (and background tasks) reach the main looper: one second. */
    public static void waitForServer() throws InterruptedException {
        // Ten rounds of 100 ms make one second.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The next started screen of the given type, skipping others (the start's own screens). */
    public static Intent started(Application app, Class<? extends Activity> type) throws InterruptedException {
        // Each wait takes up to five seconds. The search ends with the error once five seconds
        // pass with no new screen.
        for (Intent next = nextStartedActivity(app); next != null; next = nextStartedActivity(app)) {
            // Intents with no component are skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started");
    }

    /**
     * Runs the start (the game's launcher, its scripts' SDK calls on each UnityActivity) until the
     * guest's welcome screen, and returns that screen. The SDK keeps its session in static state, so
     * this runs once per JVM: one test per class.
     */
    public static Activity startAsGuest(Application app) throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Activity activity = open(next);
            // Checked before UnityActivity, so the run stops at the welcome screen without opening
            // what it starts.
            if (activity instanceof WelcomeToLanravoActivity) {
                return activity;
            }
            if (activity instanceof UnityActivity) {
                Lanravo.setUnityPlayerVersion("4.3.4f1");
                Lanravo.init(activity);
                Lanravo.startLanravoActivity(activity);
                ShadowLooper.idleMainLooper();
            }
            next = nextStartedActivity(app);
        }
        throw new AssertionError("the start did not reach the welcome screen");
    }

    /**
     * The start as the game's scripts make it (their SDK calls on each UnityActivity), up to the
     * welcome screen: a new guest account, whose username it returns.
     */
    public static String newPlayer(Application app) throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (true) {
            Activity activity = open(next);
            if (activity instanceof UnityActivity) {
                Lanravo.setUnityPlayerVersion("4.3.4f1");
                Lanravo.init(activity);
                Lanravo.startLanravoActivity(activity);
            }
            if (activity instanceof WelcomeToLanravoActivity) {
                return ((WelcomeToLanravoActivity) activity).getCurrentUser().username;
            }
            next = nextStartedActivity(app);
            // Fails here, naming the last screen, rather than passing null to open.
            assertNotNull("the start stopped at " + activity, next);
        }
    }

    /**
     * The start up to the home screen: the launcher, the game scripts' init and
     * startLanravoActivity, which makes the guest account; back in the game, the next
     * startLanravoActivity goes home.
     */
    public static HomeActivity openHome(Application app) throws Exception {
        Activity game = Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Screens before the game's activity are opened in order and make no SDK calls.
        while (!(game instanceof UnityActivity)) {
            game = Start.open(Start.nextStartedActivity(app));
        }
        Lanravo.setUnityPlayerVersion("4.3.4f1");
        Lanravo.init(game);
        Intent next = null;
        // Each visit opens the first screen startLanravoActivity starts and takes the screen that
        // one starts without opening it. After the first visit that is the welcome screen, after
        // the second it is home, which is opened below.
        for (int visit = 0; visit < 2; visit++) {
            Lanravo.startLanravoActivity(game);
            Start.open(Start.nextStartedActivity(app));
            next = Start.nextStartedActivity(app);
        }
        return (HomeActivity) Start.open(next);
    }

    /** What the SDK logged under "Lanravo Integration", one message a line. */
    public static String integrationLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lanravo Integration")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /** Logs in through the login dialog of the SDK's authentication screen. */
    public static void logIn(Application app, String username, String password) throws Exception {
        Start.open(new Intent(app, AuthenticationActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.getViewId(app, "lanravoLoginUsername"))).setText(username);
        ((EditText) dialog.findViewById(ResourceIds.getViewId(app, "lanravoLoginPassword"))).setText(password);
        dialog.findViewById(ResourceIds.getViewId(app, "lanravoDialogPositive")).performClick();
        // Waits up to five seconds for the server to log the login request. The next wait then
        // takes the screen the login starts, so later waits do not see it.
        for (int i = 0; i < 50 && !GameServer.get().getRequestLog().contains("USER_LOGIN"); i++) {
            Thread.sleep(100);
        }
        Start.nextStartedActivity(app);
    }

    /**
     * Picks the entry of the screen's side menu (lanravoLeftDrawer) whose text is the label, as the
     * user does, and returns the next started screen of the given type.
     */
    public static Intent menu(Activity from, String label, Class<? extends Activity> type) throws InterruptedException {
        ListView drawer = view(from, "lanravoLeftDrawer");
        // A fresh row is built for each entry, so entries scrolled off screen can match too.
        for (int i = 0; i < drawer.getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            StringBuilder text = new StringBuilder();
            collectText(row, text);
            // The row's visible text must be the label alone, on one line.
            if (text.toString().equals(label + "\n")) {
                drawer.performItemClick(row, i, i);
                return started(from.getApplication(), type);
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** Home's tournament list and a tap on the named one: the vs screen it opens. */
    public static Activity openTournament(Application app, String name) throws Exception {
        HomeActivity home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class).setAction(HomeActivity.ACTION_OPEN_GAMES));
        // Takes the screen home starts on opening, so later waits do not see it.
        Start.nextStartedActivity(app);
        TournamentsFragment fragment = (TournamentsFragment) HomeActivity.getFragments(home).get(HomeActivity.Section.GAMES);
        ListView list = (ListView) fragment.getView().findViewById(ResourceIds.getViewId(home, "LanravoTournamentList"));
        int position = 0;
        // The name must be in the list; the loop has no other end.
        while (!name.equals(TournamentsFragment.getListAdapter(fragment).getTournament(position).name)) {
            position++;
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Start.open(started(app, VsActivity.class));
    }

    /** Home's tournament list, a tap on the named one, GO on the vs screen: the game it starts. */
    public static Activity startGame(Application app, String name) throws Exception {
        Activity vs = openTournament(app, name);
        vs.findViewById(ResourceIds.getViewId(vs, "lanravoStartButton")).performClick();
        Intent game = null;
        // A new fix with the current time goes out before each wait, up to ten of them, so a
        // listener registered after an earlier fix still gets one.
        for (int i = 0; i < 10 && game == null; i++) {
            LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(40.7128);
            fix.setLongitude(-74.0060);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
            game = Start.nextStartedActivity(app);
        }
        assertEquals(UnityActivity.class.getName(), game.getComponent().getClassName());
        return Start.open(game);
    }
}
