package com.lanravo.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.eldezo.Start;
import com.eldezo.unity.UnityActivity;
import com.lanravo.BillingService;
import com.lanravo.ResourceIds;
import com.lanravo.android.client.Lanravo;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    @Test
    public void explore() throws Exception {
        Application app = Start.prepareHost();
        HomeActivity home = openHome(app);
        home.findViewById(ResourceIds.getViewId(home, "lanravoHomePoints")).performClick();
        Intent store = Start.nextStartedActivity(app);
        System.out.println("store intent " + store);
        BillingService.setPaying(true);
        GameServer.setStorePayments(true);
        Activity z = Start.open(store);
        for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        Start.open(store).finish();
        System.out.println("log " + GameServer.get().getRequestLog());
    }

    private static HomeActivity openHome(Application app) throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity game = null;
        while (game == null) {
            Activity a = Start.open(next);
            if (a instanceof UnityActivity) {
                game = a;
            } else {
                next = Start.nextStartedActivity(app);
            }
        }
        Lanravo.setUnityPlayerVersion("4.3.4f1");
        Lanravo.init(game);
        Lanravo.startLanravoActivity(game);
        ShadowLooper.idleMainLooper();
        Start.open(Start.nextStartedActivity(app));
        Intent welcome = Start.nextStartedActivity(app);
        System.out.println("after first: " + welcome);
        Lanravo.startLanravoActivity(game);
        Start.open(Start.nextStartedActivity(app));
        Intent h = Start.nextStartedActivity(app);
        System.out.println("after second: " + h);
        return (HomeActivity) Start.open(h);
    }
}
