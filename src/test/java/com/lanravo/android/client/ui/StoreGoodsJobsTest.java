package com.lanravo.android.client.ui;

import static com.eldezo.Start.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.eldezo.Start;
import com.lanravo.BillingService;
import com.lanravo.ResourceIds;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The goods store (StoreActivity with its Z pack list and the goods dialog of the client property
 * iab.sku) from the start. Nothing in the SDK starts it, so it is opened by its intent over the
 * home screen. The SDK keeps its session in static state, so the cases share one start.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreGoodsJobsTest {

    @Test
    public void goodsStoreErrorsCloseTheStoreAndAPaidPurchaseCreditsTheGoods() throws Exception {
        Application app = Start.prepareHost();
        HomeActivity home = Start.openHome(app);
        String username = home.getCurrentUser().username;

        // A device without in-app billing: the setup error closes the store.
        BillingService.setSupported(false);
        assertOkCloses(openStore(home), "not supported on this device.");
        BillingService.setSupported(true);

        // The store out of reach: the inventory error closes the store.
        BillingService.setReachable(false);
        assertOkCloses(openStore(home), "Remote exception while refreshing inventory.");
        BillingService.setReachable(true);

        // Paid: the pack list and the goods, then buying the goods credits them.
        BillingService.setPaying(true);
        // Both the billing side and the server must accept payment for the paid case.
        GameServer.setStorePayments(true);
        Activity store = openStore(home);
        String products = textOf(store.getWindow().getDecorView());
        // Both pack ids are listed in this order.
        assertTrue(products, products.contains("com.lanravo.z\ncom.lanravo.z_2\n"));
        Dialog goods = ShadowDialog.getLatestDialog();
        String text = textOf(goods.getWindow().getDecorView());
        assertTrue(text, text.contains("1200 Z\nA chest of Z with 20% extra.\nBuy\n"));
        goods.findViewById(ResourceIds.getViewId(store, "lanravoDialogButton")).performClick();
        waitForAnswers();
        assertEquals("Purchase complete!", ShadowToast.getTextOfLatestToast());
        // A completed purchase closes the store as well.
        assertTrue(store.isFinishing());
        // The goods are credited on the server, not only announced.
        assertEquals(2200, GameServer.get().getUser(username).getInt("pointsBalance"));

        // The goods info fails (the session has ended): its error closes the store.
        GameServer.get().expireSessions();
        assertOkCloses(openStore(home), "Your session has expired. Please log in again.");
    }

    private static Activity openStore(HomeActivity home) throws Exception {
        Activity store = Start.open(new Intent(home, StoreActivity.class));
        // The store's answers arrive asynchronously.
        waitForAnswers();
        return store;
    }

    private static void assertOkCloses(Activity store, String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = textOf(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains(message));
        // The positive button is what closes the store.
        dialog.findViewById(ResourceIds.getViewId(store, "lanravoDialogPositive")).performClick();
        assertTrue(store.isFinishing());
    }

    /** Lets the answers of the server and of the billing stand-in reach the main looper. */
    private static void waitForAnswers() throws InterruptedException {
        // Fifteen rounds of idling and sleeping, about 1.5 seconds, give answers from other
        // threads time to be posted and then run.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }
}
