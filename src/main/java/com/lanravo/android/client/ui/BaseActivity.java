/*
 * Base for app screens. onCreate sets up the window, orientation, layout listener, key listener
 * and broadcast receiver, and shows an error dialog that finishes the activity when the enabled
 * check fails. The menu and action-bar helpers are created only in setContentView(int), and
 * onStart, onResume and onConfigurationChanged use them afterwards. Lifecycle pairs keep shared
 * services balanced: analytics sessions in onStart/onStop, and usage sessions, activity tracking
 * and the receiver registration in onResume/onPause. The current user is cached from the stored
 * CURRENT_USER object, and authentication request codes 101–103 return to onActivityResult to
 * reload it or force a logout.
 */
package com.lanravo.android.client.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.lanravo.WelcomeBackCallback;
import com.lanravo.GlobalLayoutListener;
import com.lanravo.FinishOnDialogClickListener;
import com.lanravo.FinishOnCancelListener;
import com.lanravo.ToggleMenuClickListener;
import com.lanravo.UserLoadCallback;
import com.lanravo.DismissSplashClickListener;
import com.lanravo.ResultBroadcastReceiver;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;
import android.support.v4.app.FragmentActivity;
import com.lanravo.AppUtils;
import com.lanravo.DialogBuilder;
import com.lanravo.DefaultEnvironmentConfig;
import com.lanravo.DebugKeySequenceListener;
import com.lanravo.MenuManager;
import com.lanravo.ActionBarHelper;
import com.lanravo.ActivityTracker;
import com.lanravo.SessionManager;
import com.lanravo.GooglePlusSession;
import com.lanravo.UsageSession;
import com.lanravo.Environment;
import com.lanravo.ResourceIds;
import com.lanravo.Analytics;
import com.lanravo.ScreenNames;
import com.lanravo.SessionStore;
import com.lanravo.PreferenceStore;
import com.lanravo.UrbanAirshipManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base activity that applies the configured orientation and sets up the
 * Lanravo menu and action bar.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Created by initMenuHelper; its scope field is read back to repopulate the menu after a
     * configuration change.
     */
    private MenuManager menuHelper;
    ActionBarHelper actionBarHelper;
    /**
     * Non-null only while the welcome-back overlay is showing; dismissSplash clears it.
     */
    private Dialog splashDialog;
    /**
     * Cache filled from storage by loadCurrentUser when it is null or a reload is forced;
     * reloadUser also replaces it.
     */
    private User currentUser;
    /**
     * Filled lazily by getNetworkManager.
     */
    private NetworkTaskManager networkManager;
    /**
     * Id of the in-flight welcome-back check-in request; null when none is pending. dismissSplash
     * cancels it.
     */
    public Integer pendingDialogId;
    /**
     * Registered in onResume and unregistered in onPause. The pairing matters, because
     * unregisterReceiver throws for a receiver that is not registered.
     */
    private BroadcastReceiver tournamentReceiver;
    private DebugKeySequenceListener keyHandler;
    private GooglePlusSession sessionHelper;

    public static User getCurrentUser(BaseActivity activity) {
        return activity.currentUser;
    }

    /**
     * Returns the user just assigned.
     */
    public static User setCurrentUser(BaseActivity activity, User user) {
        return activity.currentUser = user;
    }

    public static GooglePlusSession getSessionHelper(BaseActivity activity) {
        return activity.sessionHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware-acceleration window flag exists from Honeycomb on, so older releases skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        applyOrientation();
        // Volume keys then adjust the media stream instead of the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ViewGroup containerView = (ViewGroup) findViewById(android.R.id.content);
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new GlobalLayoutListener(this, containerView));

        tournamentReceiver = new ResultBroadcastReceiver(this);

        // Captures the user present at creation; every key press then reaches this listener
        // through onKeyDown.
        keyHandler = new DebugKeySequenceListener(this, getCurrentUser());

        // If Lanravo is disabled, the only way out of the error dialog, by button or cancel,
        // finishes the activity.
        if (!Lanravo.isLanravoEnabled(this)) {
            DialogBuilder dialogBuilder = new DialogBuilder(this);
            dialogBuilder.setTitleRes(ResourceIds.getStringId(this,
                    "lanravo_activation_failed_title"));
            dialogBuilder.setMessageRes(
                    ResourceIds.getStringId(this, "lanravo_activation_failed_msg"));
            dialogBuilder.setPositiveRes(
                    ResourceIds.getStringId(this,
                            "lanravo_activation_failed_button"),
                    new FinishOnDialogClickListener(this));
            dialogBuilder.setOnCancelListener(new FinishOnCancelListener(this));
            dialogBuilder.show();
        }

        // Used later by onActivityResult, logout and reloadUser, so it must exist before any of
        // them runs.
        sessionHelper = new GooglePlusSession(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).setSessionTimeout(600000L);
        Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).startSession(this);
        // The Cash and Root flags are sent as "yes"/"no" strings, and the screen is tracked only
        // when ScreenNames has a name for this class.
        Map<String, String> params = new HashMap<String, String>();
        params.put(
                "Cash",
                SessionStore.getInstance().getOrDefault("CASH_ENABLED", false) ? "yes"
                        : "no");
        params.put("Root", (AppUtils.isRooted()) ? "yes" : "no");


        if (ScreenNames.getScreenName(this.getClass()) != null) {
            Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT)
                    .trackScreen(this, ScreenNames.getScreenName(this.getClass()), params);
        }
        // Each start refreshes the user from the server when a session exists; UserLoadCallback
        // handles the reply.
        if (SessionManager.isLoggedIn(this)) {
            Map<String, Object> getParams = new HashMap<String, Object>();
            getParams.put("format", "json");
            getNetworkManager().performRequest(
                    NetworkTaskManager.RequestType.USER_INFO, new UserLoadCallback(this), getParams);
        }
        // getScreenTitle returns "" by default, so the application label set in setContentView
        // stays unless a subclass overrides it.
        if (!TextUtils.isEmpty(getScreenTitle())) {
            actionBarHelper.setTitle(getScreenTitle());
        }
        ActivityTracker.getInstance().start(this);
        UrbanAirshipManager.getInstance().activityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.endTiming();
        // Closes any overlay left from an earlier resume, and cancels its request, before a new
        // check may begin.
        dismissSplash();
        // UsageSession.startSession is the first operand, so it runs on every resume even when
        // welcome-back is disabled or no one is logged in.
        if (UsageSession.startSession(this) && isWelcomeBackEnabled() && SessionManager.isLoggedIn(this)) {
            final Date lastCheckin =
                    NetworkTaskManager.getInstance(this).getLastTransactionTime();
            // A check-in runs when no transaction time is known, or the last one is older than
            // UsageSession.maxSessionMillis.
            if (lastCheckin == null
                    ||
                    (AppUtils.isOlderThan(lastCheckin, UsageSession.maxSessionMillis))) {
                AppUtils.log("BaseActivity",
                        "Checking in with server to see if we need to WELCOME THE USER BACK");
                // The overlay is created only if none is showing; tapping the splash view or
                // cancelling closes it.
                if (splashDialog == null) {
                    splashDialog = new Dialog(this, ResourceIds.getStyleId(this,
                            "Lanravo.I4.SplashOverlay"));
                    splashDialog.setContentView(ResourceIds.getLayoutId(
                            this, "lanravo_i5_splash"));
                    splashDialog.setCancelable(true);
                    splashDialog.findViewById(
                            ResourceIds.getViewId(this, "lanravoSplashScreen"))
                            .setOnClickListener(
                                    new DismissSplashClickListener(this));
                    splashDialog.show();
                }
                pendingDialogId = WelcomeBackActivity.requestCheckin(lastCheckin,
                        this, new WelcomeBackCallback(this));
                // A null id means no check-in request was issued, so the overlay is removed right
                // away.
                if (pendingDialogId == null) {
                    dismissSplash();
                }
            }
        }
        // With no user, the menu keeps whatever scope it already had.
        if (getCurrentUser() != null) {
            menuHelper.populateMenu(getCurrentUser().type == User.UserType.ANONYMOUS
                    ? MenuManager.MenuScope.ANONYMOUS
                    : MenuManager.MenuScope.ALL);
            SessionStore.getInstance().put("userRegType", getCurrentUser().type.toString());
        }

        ActivityTracker.getInstance().resume(this);

        IntentFilter i = new IntentFilter();
        i.addAction("com.lanravo.android.client.broadcast.TOURNAMENT_RESULTS");
        // High priority puts this receiver ahead of lower-priority ones for an ordered broadcast
        // with this action. It is registered only while the activity is resumed.
        i.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(tournamentReceiver, i);
    }


    @Override
    protected void onPause() {
        super.onPause();
        UsageSession.onPause();
        ActivityTracker.getInstance().pause();
        unregisterReceiver(tournamentReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).endSession(this);
        UrbanAirshipManager.getInstance().activityStopped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            // Adapters are dropped from list views when the screen goes away.
            detachAdapters(contentView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation();
        // Views are looked up again and the drawer rebuilt, then the menu is refilled with the
        // scope it had before.
        MenuManager menuManager = this.menuHelper;
        menuManager.findViews();
        menuManager.setUpDrawer();
        // re-populate menu
        menuManager.populateMenu(menuManager.scope);
    }

    @SuppressLint("NewApi")
    private void applyOrientation() {
        // enforce orientation
        final Environment env = Environment.getInstance(this);
        // PORTRAIT and LANDSCAPE are fixed. LANDSCAPE_BOTH uses sensor landscape only on
        // Gingerbread and later and requests nothing on older releases. Any other value leaves the
        // orientation unchanged.
        if (env.getOrientation() == Environment.Orientation.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (env.getOrientation() == Environment.Orientation.LANDSCAPE_BOTH) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else if (env.getOrientation() == Environment.Orientation.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // Iterates through the given ViewGroup detaching all layouts that hold AdapterView's.
    private void detachAdapters(View view) {
        // ExpandableListView is checked first because its setAdapter(ListAdapter) throws. The cast
        // to ExpandableListAdapter picks the overload that accepts null. Adapter views are not
        // searched further.
        if (view instanceof ExpandableListView) {
            ((ExpandableListView) view).setAdapter((ExpandableListAdapter) null);
        } else if (AdapterView.class.isAssignableFrom(view.getClass())) {
            ((AdapterView<?>) view).setAdapter(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                detachAdapters(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is a required login, 102 an optional login and 103 signup, as issued by
        // showLoginScreen and showSignupScreen.
        switch (requestCode) {
            case 101:
            case 102:
            case 103:
                boolean allowCancel = true;
                // 80085: the authentication activity updated the user
                if (resultCode == 80085) {
                    // loadCurrentUser(true) refreshes the cache; reloadUser reads the same stored
                    // object again and syncs sessionHelper with it.
                    loadCurrentUser(true);
                    reloadUser();
                    return;
                }
                // Only a required login that ends without the success code forces a logout.
                // Optional login and signup leave the session as it was.
                if (requestCode == 101) {
                    allowCancel = false;
                }

                if (!allowCancel) {
                    // Clears the session and logs out the Google session with false, then starts
                    // the home activity's exit intent.
                    SessionManager.clearSession(true, this);
                    sessionHelper.logout(false);
                    startActivity(HomeActivity.createExitIntent(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to the debug listener first; the return value still comes from the
        // default handling.
        keyHandler.handleKeyEvent(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int resId) {
        // The layout is set first so MenuManager can find its views. The helpers are rebuilt on
        // each call.
        super.setContentView(resId);
        initMenuHelper();

        actionBarHelper = new ActionBarHelper(this);
        int iconId = getApplicationInfo().icon;
        int labelId = getApplicationInfo().labelRes;
        // A resource id of 0 means the application declares no icon or label, so nothing is set.
        if (iconId > 0) {
            actionBarHelper.setIcon(iconId);
        }
        if (labelId > 0) {
            actionBarHelper.setTitle(getString(labelId));
        }
        // Tapping the title toggles the menu.
        actionBarHelper.setOnTitleClickListener(new ToggleMenuClickListener(this));

    }

    @Override
    public final ActionBar getActionBar() {
        // Always throws, so subclasses must use getActionBarHelper instead.
        throw new IllegalAccessError(
                "The default actionbar does not work with lanravo.");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding items.
        return true;
    }

    public String getScreenTitle() {
        return "";
    }

    /**
     * @return The current authenticated user for the session.
     */
    public User getCurrentUser() {
        // Returns the cached user and reads storage only when the cache is empty.
        return loadCurrentUser(false);
    }

    /**
     * Load the stored current user.
     *
     * @param forceReload discard cached user object and reload updated object
     */
    public final User loadCurrentUser(boolean forceReload) {
        if (forceReload || currentUser == null) {
            currentUser = (User) AppUtils.loadObject(this, "CURRENT_USER");
        }
        return currentUser;
    }

    public final NetworkTaskManager getNetworkManager() {
        // The first call fetches the shared instance; later calls reuse it.
        if (networkManager == null) {
            networkManager = NetworkTaskManager.getInstance(this);
        }
        return networkManager;
    }

    public final MenuManager getMenuHelper() {
        return menuHelper;
    }

    public final ActionBarHelper getActionBarHelper() {
        return actionBarHelper;
    }

    /**
     * Initializes the menu according to the current user.
     */
    protected final void initMenuHelper() {
        // Scope follows the user: ANONYMOUS for anonymous users, ALL for any other user type, and
        // NO_USER when none is stored.
        menuHelper = new MenuManager(this);
        if (getCurrentUser() != null) {
            if (getCurrentUser().type == User.UserType.ANONYMOUS) {
                menuHelper.populateMenu(MenuManager.MenuScope.ANONYMOUS);
            } else {
                menuHelper.populateMenu(MenuManager.MenuScope.ALL);

            }
        } else {
            menuHelper.populateMenu(MenuManager.MenuScope.NO_USER);
        }
    }

    public final void dismissSplash() {
        if (splashDialog != null) {
            // The pending check-in request is cancelled before the overlay closes, so its reply no
            // longer applies to a dismissed overlay.
            if (pendingDialogId != null) {
                networkManager.cancelRequest(pendingDialogId);
                pendingDialogId = null;
            }
            // Any failure during dismissal is ignored, and the field is cleared either way so a
            // later resume can show a fresh overlay.
            try {
                splashDialog.dismiss();
            } catch (Exception e) {
                // ignore failures while dismissing
            }
            splashDialog = null;
        }
    }

    protected final void clearImageFilter(String id) {
        View imageButton = findViewById(ResourceIds.getViewId(this, id));
        // The view must exist and be an ImageView before its drawable's color filter is cleared.
        if (imageButton != null && imageButton instanceof ImageView) {
            ((ImageView) imageButton).getDrawable().clearColorFilter();
        }
    }

    protected boolean isWelcomeBackEnabled() {
        return true;
    }

    public static boolean isSplashEnabled() {
        return true;
    }

    public final void showLoginScreen(boolean isRequired) {
        // Required logins use 101 and optional ones 102; onActivityResult uses that difference to
        // decide on a forced logout.
        SessionManager.startAuthentication(this,
                isRequired ? 101
                        : 102,
                isRequired);
    }

    public final void showSignupScreen() {
        SessionManager.startCreateAccount(this, 103);
    }


    public final void logout() {
        // Clears the session, logs out the Google session with true, and sets LANRAVO_DONT_RELOGIN
        // before restarting.
        SessionManager.clearSession(true, this);
        sessionHelper.logout(true);
        PreferenceStore.getInstance(this).putBoolean("LANRAVO_DONT_RELOGIN", true);
        restartApp();
    }


    public void reloadUser() {
        // Unlike loadCurrentUser, this always reads storage and also pushes the user to
        // sessionHelper.
        currentUser = (User) AppUtils.loadObject(this, "CURRENT_USER");
        sessionHelper.syncWithUser(currentUser);
    }

    public final boolean isLandscape() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }


    public final void restartApp() {
        // With a launch intent, the activity finishes, starts the launcher entry with
        // CLEAR_TOP|SINGLE_TOP, then kills the process even if starting it threw. Without a launch
        // intent, it only finishes.
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (i != null) {
            try {
                finish();
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            } catch (Exception e) {
            }
            AppUtils.killProcess();
        } else {
            finish();
        }
    }
}
