/*
 * Opens the taunt list from the profile with a result request. It drives the list through three
 * cases: activating an owned taunt, buying a locked one after a confirm dialog, and refusing one
 * whose price exceeds the points left. Back then hands the chosen text to the profile. The test
 * replays the taunts activity's result into the profile with receiveResult, so the profile's
 * result handling runs as if the list had closed.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.collectText;
import static com.eldezo.Start.menu;
import static com.eldezo.Start.screenText;
import static com.eldezo.Start.startAsGuest;
import static com.eldezo.Start.view;
import static com.eldezo.Start.waitForServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.eldezo.Start;
import com.lanravo.AppUtils;
import com.lanravo.ShopItem;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The taunts job, opened from the profile, run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialTauntJobsTest {

    @Test
    public void tauntsActivateAnOwnedOneBuyAnotherRefuseWhenPointsAreShortAndReturnTheText() throws Exception {
        Application app = Start.prepareHost();
        Activity welcome = startAsGuest(app);
        User me = (User) AppUtils.loadObject(app, "CURRENT_USER");
        Activity profile = Start.open(menu(welcome, "Profile", ProfileActivity.class));
        waitForServer();
        view(profile, "lanravoTauntContainer").performClick();
        // The taunt container starts the list for a result; its request code 100 is asserted, and
        // the same intent is replayed to the profile at the end.
        ShadowActivity.IntentForResult opened = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(100, opened.requestCode);
        Activity taunts = Start.open(opened.intent);
        waitForServer();
        ListView list = view(taunts, "lanravoListView");
        // Before any purchase the counter shows 2/5; the purchase below raises it to 3/5.
        assertTrue(screenText(taunts), screenText(taunts).contains("2/5"));

        // An owned taunt is activated at once.
        click(list, "Good game!");
        waitForServer();
        assertEquals("Good game!", ((TextView) view(taunts, "lanravoTauntText")).getText().toString());

        // A locked one is bought with points after the confirm dialog, then activated.
        click(list, "Bring it on!");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms the purchase through the dialog's positive button, which sends the buy request.
        confirm.findViewById(app.getResources().getIdentifier("lanravoDialogPositive", "id", app.getPackageName())).performClick();
        waitForServer();
        // The server balance is 300 below the balance loaded at start, so this taunt costs 300
        // points.
        assertEquals(me.pointsBalance - 300, GameServer.get().getUser(me.username).getInt("pointsBalance"));
        assertEquals("Bring it on!", ((TextView) view(taunts, "lanravoTauntText")).getText().toString());
        assertTrue(screenText(taunts), screenText(taunts).contains("3/5"));

        // One that costs more than the points left: the insufficient-points dialog, no request.
        int requests = GameServer.get().getRequestLog().size();
        // The request count taken before this click must not change, so the shortfall is caught on
        // the device without a request.
        click(list, "I'm on fire!");
        StringBuilder dialogText = new StringBuilder();
        collectText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialogText);
        assertTrue(dialogText.toString(), dialogText.toString().contains(
                app.getString(app.getResources().getIdentifier("lanravo_i4_taunt_purchase_error_msg", "string", app.getPackageName()))));
        assertEquals(requests, GameServer.get().getRequestLog().size());

        // Back returns the chosen text to the profile.
        taunts.onBackPressed();
        // Back finishes the list with RESULT_OK and puts the chosen text in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(taunts).getResultCode());
        shadowOf(profile).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(taunts).getResultIntent());
        // The profile shows the returned text wrapped in quotes.
        assertEquals("\"Bring it on!\"", ((TextView) view(profile, "lanravoTauntText")).getText().toString());
    }

    /**
     * Finds the first row whose ShopItem text equals text and item-clicks it with its built view,
     * using the index as both position and id. A text with no row fails the test with an
     * AssertionError that names it.
     */
    private static void click(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(((ShopItem) list.getAdapter().getItem(i)).text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no taunt " + text);
    }
}
