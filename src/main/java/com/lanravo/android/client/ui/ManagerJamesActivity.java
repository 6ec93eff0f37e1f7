package com.lanravo.android.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanravo.AutoAccountCallback;
import com.lanravo.DeviceIdLoader;
import com.lanravo.ManagerJamesCallback;
import com.lanravo.ResourceIds;
import com.lanravo.SessionManager;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry screen, started by Lanravo.startLanravoActivity. It shows the splash while the
 * device id is resolved and then lets DeviceIdLoader.LoginRouter pick the route: home for a stored
 * session, sign up after a logout, login otherwise. On a fresh install (no device id stored yet),
 * login ends in the automatic (anonymous) account and the welcome screen instead. The screen
 * finishes as soon as it hands over to home or welcome, so back never returns to it.
 */
public class ManagerJamesActivity extends Activity {

    /** Request code of the login screen started by login(). */
    private static final int REQUEST_LOGIN = 101;

    /** Request code of the sign-up screen; SessionManager.startCreateAccount always uses 103. */
    private static final int REQUEST_SIGN_UP = 103;

    /** Result code of AuthenticationActivity once a user is logged in or created. */
    private static final int RESULT_AUTHENTICATED = 80085;

    /** True when this start found no stored device id, i.e. the SDK runs for the first time. */
    private boolean freshInstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "lanravo_i5_splash"));
        // A re-created entry screen is already waiting for the result of the screen it started,
        // so only the first creation routes.
        if (savedInstanceState == null) {
            // Read before DeviceIdLoader stores the id it resolves; the session prefs are no
            // marker, since a logout clears them.
            freshInstall = !getSharedPreferences("lanravoDevicePreferences", MODE_PRIVATE).contains("deviceId");
            DeviceIdLoader.start(this, new DeviceIdLoader.LoginRouter(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login screen left without authenticating falls back to the device's own anonymous
        // account, while a sign-up screen left that way ends the SDK.
        switch (requestCode) {
            case REQUEST_LOGIN:
            case REQUEST_SIGN_UP:
                // The authentication screen has saved the session itself before finishing with
                // this code.
                if (resultCode == RESULT_AUTHENTICATED) {
                    // launchHome also finishes this screen, so no further result can arrive here.
                    launchHome(this);
                } else if (requestCode == REQUEST_LOGIN) {
                    loginDevice();
                } else {
                    // Sign up is the last offer; leaving it returns to the game.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The manager every request of the entry screen goes through.
     */
    public final NetworkTaskManager getNetworkManager() {
        return NetworkTaskManager.getInstance(this);
    }

    /**
     * Home replaces the entry screen: it is finished right after, so back from home leaves the SDK
     * instead of showing the splash again.
     */
    public static void launchHome(ManagerJamesActivity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

    /**
     * Opens the first-use screen, which picks a first tournament for the new account.
     */
    public static void launchWelcome(ManagerJamesActivity activity) {
        activity.startActivity(new Intent(activity, WelcomeToLanravoActivity.class));
        activity.finish();
    }

    /**
     * Reached when there is neither a session nor a logout to honour, and when a stored session
     * has expired. A fresh install has no account to log in to, so it gets the automatic account.
     */
    public static void login(ManagerJamesActivity activity) {
        // freshInstall is only set in the first onCreate and is not kept in the saved state, so it
        // is false on a re-created screen.
        if (activity.freshInstall) {
            activity.createAutoAccount();
        } else {
            SessionManager.startAuthentication(activity, REQUEST_LOGIN, false);
        }
    }

    /**
     * The result comes back as REQUEST_SIGN_UP, so leaving sign up without an account finishes
     * this screen.
     */
    public static void signUp(ManagerJamesActivity activity) {
        SessionManager.startCreateAccount(activity, REQUEST_SIGN_UP);
    }

    /**
     * Asks the server for a new anonymous account bound to this device (the device id travels with
     * every request). AutoAccountCallback saves it and opens the welcome screen.
     */
    private void createAutoAccount() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("format", "json");
        getNetworkManager().performRequest(NetworkTaskManager.RequestType.USER_SIGN_UP,
                new AutoAccountCallback(this), params);
    }

    /**
     * The login screen was left without logging in: a login without credentials asks for this
     * device's own anonymous account. ManagerJamesCallback goes home with it, or to sign up when
     * the device has none.
     */
    private void loginDevice() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("format", "json");
        params.put("rememberMe", true);
        getNetworkManager().performRequest(NetworkTaskManager.RequestType.USER_LOGIN,
                new ManagerJamesCallback(this), params);
    }
}
