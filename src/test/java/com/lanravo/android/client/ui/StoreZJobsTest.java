package com.lanravo.android.client.ui;

import static com.eldezo.Start.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.AppUtils;
import com.lanravo.BillingService;
import com.lanravo.ResourceIds;
import com.lanravo.SessionManager;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.client.ui.fragment.TournamentsFragment;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Z store from the start: the guest account's home screen, whose points open the store, as
 * does the points dialog of a tournament the player can't afford (tournaments.override_sort). With
 * no store id in the settings the side menu has no store entry (StoreMenuTest has one). The SDK
 * keeps its session in static state, so the cases share one start, in one method.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreZJobsTest {

    @Test
    public void zStoreCreditsOnlyAPaidPurchaseAndAnExpiredSessionGoesToLogin() throws Exception {
        // Without a store id in the app's settings (removed here as prepareHost sets the port).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("lanravo.storeId");
        Start.prepareHost();
        GameServer.get().setClientProperty("tournaments.override_sort", "true");
        // 50 points against the duel's "50 more" means the Practice Duel costs 100.
        HomeActivity home = openHome(app, 50);
        String username = home.getCurrentUser().username;
        assertFalse(menuText(home).contains("Store"));

        // A practice tournament the player's 50 points don't cover: the points dialog leads to the store.
        waitForAnswers();
        // The tournament list is filled by a server answer, so it is read only after the wait
        // above.
        TournamentsFragment fragment = (TournamentsFragment) HomeActivity.getFragments(home).get(HomeActivity.Section.GAMES);
        ListView list = (ListView) fragment.getView().findViewById(ResourceIds.getViewId(home, "LanravoTournamentList"));
        // Searches by name; the list must hold a Practice Duel or the loop runs past the end.
        int duel = 0;
        while (!"Practice Duel".equals(TournamentsFragment.getListAdapter(fragment).getTournament(duel).name)) {
            duel++;
        }
        // performItemClick needs the row view the adapter builds; position and id are both the row
        // index.
        list.performItemClick(list.getAdapter().getView(duel, null, list), duel, duel);
        Dialog points = ShadowDialog.getLatestDialog();
        assertTrue(textOf(points.getWindow().getDecorView()).contains("You need 50 more points to enter."));
        points.findViewById(ResourceIds.getViewId(home, "lanravoDialogNegative")).performClick();
        // Taking the started store here keeps it out of the next openZStore, which reads the
        // intent its own click starts.
        assertEquals(ZStoreActivity.class.getName(), Start.nextStartedActivity(app).getComponent().getClassName());

        // A device without in-app billing: the setup error, and OK closes the store.
        BillingService.setSupported(false);
        Activity store = openZStore(app, home);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(textOf(dialog.getWindow().getDecorView()).contains("In-app purchases are not supported on this device."));
        dialog.findViewById(ResourceIds.getViewId(store, "lanravoDialogPositive")).performClick();
        assertTrue(store.isFinishing());
        BillingService.setSupported(true);

        // The store's purchase screen is left unpaid: the purchase is cancelled and the store closes.
        store = openZStore(app, home);
        buy(store);
        assertEquals("Z Purchase canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(store.isFinishing());
        // A cancelled purchase never reaches the server, so the balance stays at 50.
        assertFalse(GameServer.get().getRequestLog().contains("PURCHASE_GOODS"));

        // Paid at the store, but the store does not confirm it to the server: its message; OK closes.
        BillingService.setPaying(true);
        store = openZStore(app, home);
        buy(store);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(textOf(dialog.getWindow().getDecorView()).contains("The store has not confirmed the payment for this purchase."));
        dialog.findViewById(ResourceIds.getViewId(store, "lanravoDialogPositive")).performClick();
        assertTrue(store.isFinishing());
        // Unconfirmed, the payment credits nothing: the balance is still the starting 50.
        assertEquals(50, GameServer.get().getUser(username).getInt("pointsBalance"));

        // Paid and confirmed: the offers with the balance, then "purchase complete" and the new balance.
        GameServer.setStorePayments(true);
        store = openZStore(app, home);
        String text = textOf(store.getWindow().getDecorView());
        // The offer adds 550 to the balance: 50 + 550 = 600, the "New balance" below.
        assertTrue(text, text.contains("550\n$4.99\nPOPULAR\n"));
        assertTrue(text, text.contains("Current balance\nz50\n"));
        assertTrue(text, text.contains("New balance\nz600\n"));
        buy(store);
        assertEquals("Purchase complete!", ShadowToast.getTextOfLatestToast());
        assertTrue(store.isFinishing());
        assertEquals(600, GameServer.get().getUser(username).getInt("pointsBalance"));
        // The stored current user is updated as well as the server.
        assertEquals(600, ((User) AppUtils.loadObject(app, "CURRENT_USER")).pointsBalance);

        // The next visit shows the new balance; the session ends before the purchase reaches the
        // server: the login screen.
        store = openZStore(app, home);
        assertTrue(textOf(store.getWindow().getDecorView()).contains("Current balance\nz600\n"));
        // Expired after the store has loaded its offers, so only the purchase request meets the
        // ended session.
        GameServer.get().expireSessions();
        buy(store);
        Intent login = Start.nextStartedActivity(app);
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        // The rejected purchase credits nothing: still 600 from before.
        assertEquals(600, GameServer.get().getUser(username).getInt("pointsBalance"));
    }

    /** The home screen's points open the Z store, which loads its offers and sets up billing. */
    private static Activity openZStore(Application app, HomeActivity home) throws Exception {
        home.findViewById(ResourceIds.getViewId(home, "lanravoHomePoints")).performClick();
        Activity store = Start.open(Start.nextStartedActivity(app));
        waitForAnswers();
        return store;
    }

    /**
     * Taps the store's submit button and waits for the billing and server answers it sets off.
     */
    private static void buy(Activity store) throws Exception {
        store.findViewById(ResourceIds.getViewId(store, "lanravoSubmitButton")).performClick();
        waitForAnswers();
    }

    /** The side menu's entries, one a line. */
    private static String menuText(Activity activity) {
        ListView list = (ListView) activity.findViewById(ResourceIds.getViewId(activity, "lanravoLeftDrawer"));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(textOf(list.getAdapter().getView(i, null, list)));
        }
        return text.toString();
    }

    /**
     * The start up to the home screen: the launcher, the game scripts' init and
     * startLanravoActivity, which makes the guest account; back in the game, with the account's
     * points set on the server, the next startLanravoActivity goes home.
     */
    private static HomeActivity openHome(Application app, int points) throws Exception {
        Activity game = Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher may start other screens first; each started one is opened until the game's
        // UnityActivity.
        while (!(game instanceof UnityActivity)) {
            game = Start.open(Start.nextStartedActivity(app));
        }
        Lanravo.setUnityPlayerVersion("4.3.4f1");
        Lanravo.init(game);
        Intent next = null;
        // Visit 0 makes the guest account; visit 1, with the points now on the server, starts
        // home, whose intent stays in next.
        for (int visit = 0; visit < 2; visit++) {
            Lanravo.startLanravoActivity(game);
            Start.open(Start.nextStartedActivity(app));
            next = Start.nextStartedActivity(app);
            // Set after each visit, once the account of that visit exists.
            GameServer.get().setBalances(SessionManager.getUserId(app), 0, points);
        }
        return (HomeActivity) Start.open(next);
    }

    /** Lets the answers of the server and of the billing stand-in reach the main looper. */
    private static void waitForAnswers() throws InterruptedException {
        // The answers come from other threads, so idling alone may miss them: 15 rounds of idle
        // then 100 ms, about 1.5 s, with no check that they came.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }
}
