/*
 * Checks that tapping a cash tournament the player can't afford brings up the deposit offer, and
 * that accepting the offer opens the deposit screen. The test sets up a fake server user with a
 * low first balance and turns the client property on, then logs in. It fetches client properties
 * and asserts the flag before home opens. It then finds the duel row, clicks it and polls until a
 * dialog shows the make-a-deposit text. Last, it checks that the server logged
 * PAYMENT_DEPOSIT_INFO and presses the dialog's positive button.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.eldezo.Start;
import com.lanravo.ClientProperties;
import com.lanravo.ResourceIds;
import com.lanravo.android.client.ui.fragment.TournamentsFragment;
import com.lanravo.android.io.NetworkTaskManager;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A tap on a cash tournament the player's balance doesn't cover (tournaments.override_sort on):
 * the deposit offer (PAYMENT_DEPOSIT_INFO), which leads to the deposit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayDepositOfferTest {

    @Test
    public void cashTournamentTheBalanceDoesNotCoverOffersADeposit() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser("shorty", "shorty@example.com", "secret1");
        // The first balance, 0.5, is under the one dollar named in the duel row's label, so the
        // entry is not covered.
        GameServer.get().setBalances("shorty", 0.5, 500);
        GameServer.get().setClientProperty("tournaments.override_sort", "true");
        Start.logIn(app, "shorty", "secret1");
        ClientProperties.fetchClientProperties(app, NetworkTaskManager.getInstance(app));
        Start.nextStartedActivity(app);
        assertTrue(ClientProperties.getBoolean("tournaments.override_sort"));

        HomeActivity home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class).setAction(HomeActivity.ACTION_OPEN_GAMES));
        Start.nextStartedActivity(app);
        TournamentsFragment fragment = (TournamentsFragment) HomeActivity.getFragments(home).get(HomeActivity.Section.GAMES);
        fragment.refresh();
        Start.nextStartedActivity(app);
        ListView list = (ListView) fragment.getView().findViewById(ResourceIds.getViewId(home, "LanravoTournamentList"));
        int duel = 0;
        // Looks for the row by name, starting from index 0. duel ends as that row's index, which
        // is used to build the row's view and as both the position and the id of the click.
        while (!"$1 Cash Duel".equals(TournamentsFragment.getListAdapter(fragment).getTournament(duel).name)) {
            duel++;
        }
        list.performItemClick(list.getAdapter().getView(duel, null, list), duel, duel);
        Dialog offer = null;
        // Polls at most 50 times with 100 ms sleeps, about 5 seconds. It stops once the latest
        // dialog is showing and its window text contains the deposit string, which is what tells
        // the offer apart from any other dialog.
        for (int i = 0; i < 50 && !(offer != null && offer.isShowing() && text(offer.getWindow().getDecorView())
                .contains(ResourceIds.getString(app, "lanravo_i5_make_a_deposit"))); i++) {
            Thread.sleep(100);
            // Runs the tasks queued on the main thread, so responses posted back to it get handled
            // between sleeps.
            ShadowLooper.idleMainLooper();
            offer = ShadowDialog.getLatestDialog();
        }
        // The request log is checked only after the dialog has appeared.
        assertTrue(GameServer.get().getRequestLog().contains("PAYMENT_DEPOSIT_INFO"));
        offer.findViewById(ResourceIds.getViewId(app, "lanravoDialogPositive")).performClick();
        // After the positive click, the next activity started must be DepositActivity.
        Intent deposit = Start.nextStartedActivity(app);
        assertNotNull(deposit);
        assertEquals(DepositActivity.class.getName(), deposit.getComponent().getClassName());
    }
}
