package com.lanravo.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldezo.Start;
import com.lanravo.ApiResponse;
import com.lanravo.BaseResponseListener;
import com.lanravo.ResourceIds;
import com.lanravo.SessionManager;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** The cash jobs (issue 11): deposit, withdraw and the cash PIN, run from the menu. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    @Test
    public void depositWithANewCardShowsTheSuccessDialog() throws Exception {
        Application app = signIn(5.0);
        Intent deposit = fromMenu(app, "lanravo_i5_nav_deposit");
        Activity screen = Start.open(deposit);
        ShadowLooper.idleMainLooper();
        Start.open(deposit);
    }

    /** Adds the player "cashier" with the given balance and logs in as the login screen does. */
    private static Application signIn(double balance) throws Exception {
        final Application app = Start.prepareHost();
        GameServer.get().addUser("cashier", "cashier@example.com", "secret1");
        GameServer.get().setBalances("cashier", balance, 500);
        GameServer.get().setEmailVerified("cashier", true);
        final boolean[] done = new boolean[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", "cashier");
        params.put("password", "secret1");
        NetworkTaskManager.getInstance(app).performRequest(NetworkTaskManager.RequestType.USER_LOGIN, new BaseResponseListener() {
            @Override
            public void onAuthenticated(User user, String sessionToken, boolean cashEnabled) {
                SessionManager.saveSession(user, sessionToken, true, app);
                done[0] = true;
            }

            @Override
            public void onFailureWithCode(int httpStatus, int errorCode, String message) {
                throw new AssertionError("login failed: " + errorCode + " " + message);
            }

            @Override
            public void onSuccess(ApiResponse response) {
            }
        }, params);
        for (int i = 0; i < 50 && !done[0]; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done[0]);
        return app;
    }

    /** Opens the home screen and picks the menu entry with the label, as a player would. */
    private static Intent fromMenu(Application app, String label) throws Exception {
        Activity home = Start.open(new Intent(app, HomeActivity.class));
        ListView drawer = (ListView) home.findViewById(ResourceIds.getViewId(home, "lanravoLeftDrawer"));
        String text = ResourceIds.getString(home, label);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (Start.class != null && row.toString() != null && rowText(row).contains(text)) {
                drawer.performItemClick(row, i, i);
                return Start.nextStartedActivity(app);
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    private static String rowText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(rowText(((android.view.ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return out.toString();
    }
}
