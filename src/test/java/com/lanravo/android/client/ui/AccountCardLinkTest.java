package com.lanravo.android.client.ui;

import static com.eldezo.Start.find;
import static com.eldezo.Start.started;
import static com.eldezo.Start.waitForServer;
import static com.lanravo.android.client.ui.AccountJobsTest.id;
import static com.lanravo.android.client.ui.AccountJobsTest.logInAs;
import static com.lanravo.android.client.ui.AccountJobsTest.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.eldezo.Start;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The optional card link of account creation: the join prompt's BILLING button, the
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
        Activity vs = Start.openTournament(app, "$1 Cash Duel");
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
        // Up to 50 server rounds for the join's answer.
        for (int i = 0; i < 50 && !screenText(vs).contains("Not enough funds"); i++) {
            waitForServer();
        }
        // On failure, the screen text is the message.
        assertTrue(screenText(vs), screenText(vs).contains("Not enough funds"));

        // The funds dialog's "Add a card" opens the card dialog, which is then the latest one.
        clickText(ShadowDialog.getLatestDialog(), "Add a card");
        Dialog card = ShadowDialog.getLatestDialog();
        ((EditText) card.findViewById(id(app, "ccNumberFull"))).setText("4111111111111111");
        ((EditText) card.findViewById(id(app, "ccExpiration"))).setText("12/30");
        ((EditText) card.findViewById(id(app, "ccCVV"))).setText("123");
        ((EditText) card.findViewById(id(app, "ccZip"))).setText("94107");
        card.findViewById(id(app, "lanravoDialogPositive")).performClick();
        waitForServer();
        assertEquals("Your card was declined.", ShadowToast.getTextOfLatestToast());
        // A decline keeps the card dialog open so the same details can be sent again.
        assertTrue(card.isShowing());
        // Card payments are on only for the second try; the finally resets the static value so
        // later tests in this JVM see declines again.
        GameServer.setCardPayments(true);
        try {
            card.findViewById(id(app, "lanravoDialogPositive")).performClick();
            waitForServer();
        } finally {
            GameServer.setCardPayments(false);
        }

        assertEquals("Your card was linked.", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isShowing());
        // Linking does not retry the join: the funds message is still on screen.
        assertTrue(screenText(vs).contains("Not enough funds"));
    }

    /** Clicks the view of the dialog that shows the text. */
    private static void clickText(Dialog dialog, String label) {
        // Found by its visible text; idling afterwards runs whatever the click posted.
        View button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull("no " + label, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }
}
