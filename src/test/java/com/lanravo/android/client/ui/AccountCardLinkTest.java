package com.lanravo.android.client.ui;

import static com.eldezo.Start.started;
import static com.eldezo.Start.waitForServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldezo.Start;
import com.lanravo.PreferenceStore;
import com.lanravo.SessionManager;
import com.lanravo.android.client.ui.fragment.TournamentsFragment;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The optional card link of account creation (issue 9): the join prompt's BILLING button, the
 * card dialog and PAYMENT_ASSOCIATE_CARD, run from the start against the game server stand-in. A
 * class of its own, so that the SDK's request manager, which keeps the location source of the
 * first app it served, starts fresh in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCardLinkTest {

    @Test
    public void cardLinkFromTheJoinDialogIsDeclinedUnlessCardsPayThenReturnsToTheDialog() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser("carla", "carla@example.com", "secret");
        logInAs(app, "carla", "secret");
        Activity vs = openCashDuel(app);
        View go = vs.findViewById(id(app, "lanravoStartButton"));
        go.setEnabled(true);
        go.performClick();
        // A cash join goes out with the device's location: the host's GPS gives a fix.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.0060);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        for (int i = 0; i < 50 && !screenText(vs).contains("Not enough funds"); i++) {
            waitForServer();
        }
        assertTrue(screenText(vs), screenText(vs).contains("Not enough funds"));

        clickText(ShadowDialog.getLatestDialog(), "Add a card");
        Dialog card = ShadowDialog.getLatestDialog();
        ((EditText) card.findViewById(id(app, "ccNumberFull"))).setText("4111111111111111");
        ((EditText) card.findViewById(id(app, "ccExpiration"))).setText("12/30");
        ((EditText) card.findViewById(id(app, "ccCVV"))).setText("123");
        ((EditText) card.findViewById(id(app, "ccZip"))).setText("94107");
        card.findViewById(id(app, "lanravoDialogPositive")).performClick();
        waitForServer();
        assertEquals("Your card was declined.", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isShowing());
        GameServer.setCardPayments(true);
        try {
            card.findViewById(id(app, "lanravoDialogPositive")).performClick();
            waitForServer();
        } finally {
            GameServer.setCardPayments(false);
        }

        assertEquals("Your card was linked.", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isShowing());
        assertTrue(screenText(vs).contains("Not enough funds"));
    }

    /** Home's tournament list, a tap on the cash duel: the vs screen it opens. */
    private static Activity openCashDuel(Application app) throws Exception {
        HomeActivity home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class).setAction(HomeActivity.ACTION_OPEN_GAMES));
        waitForServer();
        TournamentsFragment fragment = (TournamentsFragment) HomeActivity.getFragments(home).get(HomeActivity.Section.GAMES);
        ListView list = (ListView) fragment.getView().findViewById(id(app, "LanravoTournamentList"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("$1 Cash Duel".equals(TournamentsFragment.getListAdapter(fragment).getTournament(i).name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return Start.open(started(app, VsActivity.class));
            }
        }
        throw new AssertionError("no cash duel listed");
    }

    /** Clicks the view of the dialog that shows the text. */
    private static void clickText(Dialog dialog, String label) {
        View button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull("no " + label, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs in through My account's "Log in as another user"; returns My account showing the user. */
    private static Activity logInAs(Application app, String username, String password) throws Exception {
        Activity guest = myAccount(startAsGuest(app));
        clickItem(guest, "Log in as another user");
        Activity auth = Start.open(started(app, AuthenticationActivity.class));
        submitLogin(ShadowDialog.getLatestDialog(), username, password);
        assertEquals(80085, shadowOf(auth).getResultCode());
        return myAccount(guest);
    }

    /** A fresh install, then the start (Start.startAsGuest) until the guest's welcome screen. */
    private static Activity startAsGuest(Application app) throws Exception {
        freshInstall(app);
        return Start.startAsGuest(app);
    }

    /** A fresh install: the session and preferences an earlier test method left in the SDK's memory go. */
    private static void freshInstall(Application app) {
        SessionManager.clearSession(false, app);
        PreferenceStore.getInstance(app).sharedPreferences.edit().clear().commit();
    }

    /** My account, as the side menu's entry opens it. */
    private static Activity myAccount(Activity from) throws Exception {
        Activity account = Start.open(new Intent(from, MyAccountActivity.class));
        waitForServer();
        return account;
    }

    private static void submitLogin(Dialog login, String username, String password) throws InterruptedException {
        Application app = (Application) login.getContext().getApplicationContext();
        ((EditText) login.findViewById(id(app, "lanravoLoginUsername"))).setText(username);
        ((EditText) login.findViewById(id(app, "lanravoLoginPassword"))).setText(password);
        login.findViewById(id(app, "lanravoDialogPositive")).performClick();
        waitForServer();
    }

    private static int id(Application app, String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Clicks the row of My account's list that shows the label. */
    private static void clickItem(Activity account, String label) {
        ListView list = (ListView) account.findViewById(id(account.getApplication(), "lanravoListView"));
        clickRow(list, label);
    }

    private static void clickRow(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (textOf(row).contains(label)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    /** The visible text of the screen and of the dialog shown last, when it is showing. */
    private static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectText(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
