package com.eldezo.plugins.store;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.vending.billing.utils.IabHelper;
import com.android.vending.billing.utils.IabResult;
import com.android.vending.billing.utils.Purchase;
import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's scripts buy an item through IabUnityBridge on the running game activity; the billing
 * stand-in's store answers unpaid unless the test sets it to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStoreTest {

    private static final String SKU = "com.eldezo.coins_100";
    private static final String KEY = "base64-public-key";

    @Test
    public void purchaseIsUnpaidByDefaultAndPaidWhenTheStorePaysAfterTheOldItemIsConsumed() throws Exception {
        Application app = Start.prepareHost();
        Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        UnityActivity game = (UnityActivity) Start.open(Start.nextStartedActivity(app));
        // Cleared so the list below holds only the answers to these purchases.
        UnityPlayer.messages.clear();

        IabUnityBridge.getInstance().purchaseItem("buy-1", SKU, KEY);
        // With the store not set to pay, buy-1 is answered success=false.
        ShadowLooper.idleMainLooper();

        IabHelper.setPaying(true);
        // An earlier run bought the item and ended before consuming it: the store still holds it.
        IabHelper earlier = new IabHelper(app, KEY);
        earlier.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
            }
        });
        earlier.launchPurchaseFlow(game, SKU, IabTransaction.REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
            }
        }, "YOUR_DEVELOPER_PAYLOAD");
        earlier.dispose();
        // The old item is consumed before the purchase; had it stayed owned, the store would refuse.
        IabUnityBridge.getInstance().purchaseItem("buy-2", SKU, KEY);
        ShadowLooper.idleMainLooper();
        // The item bought is consumed after the purchase, so it can be bought again.
        IabUnityBridge.getInstance().purchaseItem("buy-3", SKU, KEY);
        ShadowLooper.idleMainLooper();

        List<String> answers = new ArrayList<String>();
        for (String[] message : UnityPlayer.messages) {
            answers.add(message[0] + "." + message[1] + " " + message[2]);
        }
        // Exactly three answers in call order; the earlier helper's purchase sends nothing to the
        // game.
        assertEquals(List.of("Android.OnPurchaseResult request=buy-1;success=false;",
                "Android.OnPurchaseResult request=buy-2;success=true;",
                "Android.OnPurchaseResult request=buy-3;success=true;"), answers);
    }
}
