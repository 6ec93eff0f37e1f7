package com.lanravo.android.client.ui;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.ResourceIds;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Joining a cash tournament from the vs screen (TOURNAMENT_JOIN with the location header): the
 * location wait and its timeout, the server's request for a fresh location and its dialog, the
 * PIN prompt with a wrong and a right PIN, success starting the game, and a 401 going to login.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayJoinTest {

    /**
     * The steps share one server and one vs screen, so each depends on the state the one before
     * left: after the wrong PIN the balance is still the 10.0 set below.
     */
    @Test
    public void cashJoinWaitsForLocationAsksForThePinAndStartsTheGame() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser("casher", "casher@example.com", "secret1");
        // A cash balance of 10.0. The $1 duel's fee brings it to 9.0 once the right PIN joins.
        GameServer.get().setBalances("casher", 10.0, 500);
        GameServer.get().setPin("casher", "1234");
        Start.logIn(app, "casher", "secret1");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // fix() delivers its locations through the GPS provider, so the provider is switched on
        // before the vs screen opens.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity vs = Start.openTournament(app, "$1 Cash Duel");

        // No fix comes and the device knows none: the join gives up after its wait.
        tapGo(vs);
        // Runs 31 seconds of looper time. The test takes the join's location wait to be no longer
        // than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(dialogText().contains("Your location could not be found"));

        // An old fix only: the server asks for a fresh one; none comes before the wait ends, and
        // the retry without one gets the server's dialog.
        fix(app, System.currentTimeMillis() - 3600000L);
        tapGo(vs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        String geo = dialogText();
        assertTrue(geo, geo.contains(ResourceIds.getString(vs, "lanravo_i5_getting_location")));
        // Each idle lets one more 31-second wait run out. Both must pass before the server's
        // location dialog shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        String prompt = dialogText();
        assertTrue(prompt, prompt.contains("Cash tournaments need your location"));

        // Try again with a fresh fix: the server asks for the PIN; a wrong one is refused.
        click(ShadowDialog.getLatestDialog(), "Try again");
        fix(app, System.currentTimeMillis());
        assertTrue(dialogText().contains(ResourceIds.getString(vs, "lanravo_i5_pin_required")));
        enterPin(app, "0000");
        // The join waits for a location again after the PIN is sent, so another fix has to follow
        // it.
        fix(app, System.currentTimeMillis());
        assertTrue(dialogText().contains("The PIN you entered is incorrect."));
        assertEquals(10.0, GameServer.get().getUser("casher").getDouble("balance"), 0.001);

        // The right PIN joins: the fee is taken and the game starts.
        tapGo(vs);
        fix(app, System.currentTimeMillis());
        // The text is not needed. The call only waits for the PIN prompt, so that enterPin fills
        // the right dialog.
        dialogText();
        enterPin(app, "1234");
        fix(app, System.currentTimeMillis());
        Intent game = Start.nextStartedActivity(app);
        assertEquals(UnityActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(9.0, GameServer.get().getUser("casher").getDouble("balance"), 0.001);

        // An expired session goes to login.
        GameServer.get().expireSessions();
        tapGo(vs);
        fix(app, System.currentTimeMillis());
        Intent login = Start.nextStartedActivity(app);
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
    }

    /**
     * GO is enabled again before every tap, since the test taps it after each earlier join.
     */
    private static void tapGo(Activity vs) {
        View go = vs.findViewById(ResourceIds.getViewId(vs, "lanravoStartButton"));
        go.setEnabled(true);
        go.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The host's GPS gives a fix taken at the given time. */
    private static void fix(Application app, long time) {
        // Only the time changes between calls. It decides whether the join sees a fresh or an old
        // fix.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.7128);
        location.setLongitude(-74.0060);
        location.setAccuracy(12f);
        location.setTime(time);
        shadowOf(manager).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    private static void enterPin(Application app, String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.getViewId(app, "lanravoDialogPin"))).setText(pin);
        click(dialog, ResourceIds.getString(app, "lanravo_i5_OK"));
    }

    private static void click(Dialog dialog, String label) {
        View button = Start.find(dialog.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the server's answer and gives the text of the dialog it brought up. */
    private static String dialogText() throws Exception {
        // The server answers off the main thread: up to 50 rounds of 100 ms, about 5 seconds of
        // real time.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                String text = Start.text(dialog.getWindow().getDecorView());
                // The joining progress dialog is passed over. Only the dialog that follows it is
                // returned.
                if (!text.contains(ResourceIds.getString(dialog.getContext(), "lanravo_i5_joining"))) {
                    return text;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }
}
