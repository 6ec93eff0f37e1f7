/*
 * Base activity shared by the app's screens, which funnels each lifecycle callback through an
 * initialization gate. While the initialized flag is false, each callback records a pending flag,
 * and onCreate and onRestoreInstanceState also keep their Bundle instead of running the deferred
 * hook. The static accessors expose that state to outside classes. Beyond this, the class wraps
 * most layouts in a common action-bar frame and, when a new usage session begins, refreshes the
 * user and may show a welcome-back splash. It also replaces the system options menu with
 * MenuDialogActivity, turns error status codes into login, verification or retry dialogs, and
 * keeps view focus across configuration changes.
 */
package com.lanravo.android.client.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanravo.ActivityServiceConnection;
import com.lanravo.ActivityTracker;
import com.lanravo.AppUtils;
import com.lanravo.BindServiceThread;
import com.lanravo.CardLinkCallbacks;
import com.lanravo.CloseOnCancelListener;
import com.lanravo.CloseOnClickListener;
import com.lanravo.DebugKeySequenceListener;
import com.lanravo.DefaultEnvironmentConfig;
import com.lanravo.FontApplyLayoutListener;
import com.lanravo.GameSession;
import com.lanravo.GooglePlusSession;
import com.lanravo.MenuManager;
import com.lanravo.MenuManager.MenuScope;
import com.lanravo.RefreshOnClickListener;
import com.lanravo.ResultsNotificationReceiver;
import com.lanravo.DialogBuilder;
import com.lanravo.ToggleOnClickListener;
import com.lanravo.UnbindServiceThread;
import com.lanravo.UserFetchCallback;
import com.lanravo.WelcomeBackListener;
import com.lanravo.ActionBarHelper;
import com.lanravo.Analytics;
import com.lanravo.Environment;
import com.lanravo.FontManager;
import com.lanravo.FontManager.FontName;
import com.lanravo.PreferenceStore;
import com.lanravo.ResourceIds;
import com.lanravo.ScreenNames;
import com.lanravo.UsageSession;
import com.lanravo.SessionManager;
import com.lanravo.UrbanAirshipManager;
import com.lanravo.SessionStore;
import com.lanravo.android.client.Lanravo;
import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The lifecycle callbacks are final, so subclasses customize behaviour through the overridable
 * hooks such as reloadData, onReady, onConfigChange, releaseViews, shouldRefreshData and
 * shouldShowWelcomeBack.
 */
public abstract class LanravoBaseActivity extends Activity implements
		CardLinkCallbacks {
	/**
	 * Static, so it is shared by every instance: showMenuDialog's getAndSet(true) lets only one
	 * MenuDialogActivity be launched until onMenuDialogClosed resets it.
	 */
	private static AtomicBoolean menuDialogShowing = new AtomicBoolean(false);

	/**
	 * Gate for deferred work: while false, each lifecycle callback stores a pending flag instead
	 * of calling its hook.
	 */
	private AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * One pending flag per deferred callback, raised with compareAndSet(false, true) and cleared
	 * in this class only on the callback's own initialized branch.
	 */
	private AtomicBoolean createPending = new AtomicBoolean(false);
	private AtomicBoolean startPending = new AtomicBoolean(false);
	private AtomicBoolean resumePending = new AtomicBoolean(false);
	private AtomicBoolean pausePending = new AtomicBoolean(false);
	private AtomicBoolean stopPending = new AtomicBoolean(false);
	private AtomicBoolean destroyPending = new AtomicBoolean(false);

	private AtomicBoolean createOptionsPending = new AtomicBoolean(false);
	private AtomicBoolean prepareOptionsPending = new AtomicBoolean(false);
	private AtomicBoolean restorePending = new AtomicBoolean(false);

	/**
	 * Last Bundles passed to onCreate and onRestoreInstanceState, kept so that deferred work can
	 * use the same state later.
	 */
	private Bundle createState;
	private Bundle restoredState;

	/**
	 * Created in setContentView, so it is null until then; reloadData's setTitle depends on
	 * setContentView having run when getNavTitle is not empty.
	 */
	ActionBarHelper actionBar;
	private LanravoClientService clientService;
	private ServiceConnection serviceConnection = new ActivityServiceConnection(
			this);
	private User user;

	/**
	 * Set by inflateMenu and passed to MenuDialogActivity by showMenuDialog, so the dialog
	 * inflates the same menu resource.
	 */
	private int menuId;
	private Dialog splashDialog;
	/**
	 * Id of the outstanding welcome-back check-in request, or null when none is pending;
	 * dismissSplash cancels it.
	 */
	public Integer welcomeBackRequestId;

	private GooglePlusSession sessionManager;
	private MenuManager userTypeHelper;
	private GameSession dialogHelper;

	private DebugKeySequenceListener keyHandler;
	private Menu optionsMenu;

	/**
	 * Raised by handleRetry via markRetryPending, and lowered by clearRetryPending and
	 * handleError.
	 */
	boolean retryPending;

	/**
	 * Both flags are set once, by finish() and onDestroy, and never cleared; hooks test them to
	 * return early.
	 */
	private AtomicBoolean finishing = new AtomicBoolean(false);
	private AtomicBoolean destroyed = new AtomicBoolean(false);

	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause, so it receives
	 * broadcasts only while the activity is resumed.
	 */
	private BroadcastReceiver resultsReceiver;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The hardware-acceleration window flag is set only on Honeycomb and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// Reads the persisted user; the result may be null when nothing is stored.
		user = (User) AppUtils.loadObject(this, "CURRENT_USER");
		sessionManager = new GooglePlusSession(this);

		// Any orientation other than these three (for example DEFAULT) leaves the requested
		// orientation unchanged.
		if (Environment.getInstance(this).getOrientation() == Environment.Orientation.PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (Environment.getInstance(this).getOrientation() == Environment.Orientation.LANDSCAPE_BOTH) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (Environment.getInstance(this).getOrientation() == Environment.Orientation.LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// initialize service connection and client service
		new BindServiceThread(this).start();

		// volume controls for lanravo
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// assign the results notifier receiver
		this.resultsReceiver = new ResultsNotificationReceiver(this);

		// In both branches the Bundle is stored first, so a deferred checkLanravoEnabled gets the
		// same state as an immediate one.
		if (initialized.get()) {
			createState = savedInstanceState;
			createPending.set(false);
			checkLanravoEnabled(savedInstanceState);
		} else {
			createState = savedInstanceState;
			createPending.compareAndSet(false, true);
		}

		// Created last; getCurrentUser may load the user again here and logs an analytics error if
		// it is still null. onKeyDown needs this listener to exist.
		this.keyHandler = new DebugKeySequenceListener(LanravoBaseActivity.this,
				getCurrentUser());
	}

	@Override
	public final void onStart() {
		super.onStart();

		// The user is reloaded on every start, so changes saved while the activity was stopped are
		// picked up; syncWithUser may receive null.
		user = (User) AppUtils.loadObject(this, "CURRENT_USER");
		sessionManager.syncWithUser(user);

		// reloadData is the deferred start work; before initialization only the pending flag is
		// raised.
		if (initialized.get()) {
			startPending.set(false);
			reloadData();
		} else {
			startPending.compareAndSet(false, true);
		}

		// Tracking calls run whether or not the activity is initialized.
		ActivityTracker.getInstance().start(this);

		UrbanAirshipManager.getInstance().activityStarted(this);
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Mirrors onCreate: the Bundle is stored in both branches, and focus is restored only once
		// initialized.
		if (initialized.get()) {
			restoredState = savedInstanceState;
			restorePending.set(false);
			restoreFocusState(savedInstanceState);
		} else {
			restoredState = savedInstanceState;
			restorePending.compareAndSet(false, true);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Focus is written into outState before the framework saves its own state; saveFocusState
		// writes nothing once the activity is destroyed.
		saveFocusState(outState);

		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onResume() {
		super.onResume();

		AppUtils.endTiming();

		// A splash left from an earlier resume is dismissed first, which also cancels its pending
		// check-in request.
		if (splashDialog != null) {
			dismissSplash();
		}

		// The user refresh and the welcome-back check run only when UsageSession reports that a
		// new session began, not on every resume.
		if (UsageSession.startSession(this)) {
			// The user-info refresh is sent only when a user is known; UserFetchCallback receives
			// the answer.
			if (getCurrentUser() != null) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("format", "json");
				getNetworkTaskManager().performRequest(
						NetworkTaskManager.RequestType.USER_INFO,
						new UserFetchCallback(this), params);
			}

			// The welcome-back check needs both the subclass opt-in and a logged-in session.
			if (shouldShowWelcomeBack() && SessionManager.isLoggedIn(this)) {
				Date lastTransactionTime = getNetworkTaskManager()
						.getLastTransactionTime();
				// Example: with no recorded last transaction, or one older than
				// UsageSession.maxSessionMillis, the check-in runs; a recent transaction skips it.
				if (lastTransactionTime == null
						|| AppUtils.isOlderThan(lastTransactionTime,
								UsageSession.maxSessionMillis)) {
					AppUtils.log(LanravoBaseActivity.class.getSimpleName(),
							"Checking in with server to see if we need to WELCOME THE USER BACK");
					// The splash is built only when none is showing; a tap on its
					// lanravoSplashScreen view goes to RefreshOnClickListener.
					if (splashDialog == null) {
						splashDialog = new Dialog(this, ResourceIds
								.getStyleId(this, "Lanravo.I4.SplashOverlay"));
						final int splashId = ResourceIds.getLayoutId(this,
								"lanravo_i5_splash");
						splashDialog.setContentView(splashId);
						splashDialog.setCancelable(true);
						splashDialog
								.findViewById(
										ResourceIds.getViewId(this,
												"lanravoSplashScreen"))
								.setOnClickListener(
										new RefreshOnClickListener(this));
						splashDialog.show();
					}
					// "checkin" with the server to see how long we have been
					// away
					welcomeBackRequestId = WelcomeBackActivity
							.requestCheckin(lastTransactionTime, this,
									new WelcomeBackListener(this));
					// A null id means no check-in request was issued, so the splash is closed at
					// once; otherwise it stays until dismissSplash runs.
					if (welcomeBackRequestId == null) {
						dismissSplash();
					}
				}
			}
		}

		// The first resume builds the menu helper, which also handles the no-user case. Later
		// resumes repopulate it for the user's type and record that type in SessionStore. With no
		// user, nothing is repopulated.
		if (userTypeHelper == null) {
			initUserTypeHelper();
		} else if (getCurrentUser() != null) {
			userTypeHelper
					.populateMenu((getCurrentUser().type == User.UserType.ANONYMOUS) ? MenuScope.ANONYMOUS
							: MenuScope.ALL);
			SessionStore.getInstance().put("userRegType",
					getCurrentUser().type.toString());
		}

		// onReady is the deferred resume hook.
		if (initialized.get()) {
			onReady();
		} else {
			resumePending.set(false);
			resumePending.compareAndSet(false, true);
		}

		ActivityTracker.getInstance().resume(this);

		// assign the filter
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.lanravo.android.client.broadcast.TOURNAMENT_RESULTS");
		filter.setPriority(1000);

		// register the receiver
		this.registerReceiver(resultsReceiver, filter);
	}

	@Override
	public final void onPause() {
		super.onPause();

		// The usage session is notified on every pause, whether or not the activity is
		// initialized.
		UsageSession.onPause();

		if (initialized.get()) {
			pausePending.set(false);
			// onMenuDialogClosed is the deferred pause hook.
			onMenuDialogClosed();
		} else {
			pausePending.compareAndSet(false, true);
		}

		ActivityTracker.getInstance().pause();

		// unregister the results notifier
		this.unregisterReceiver(this.resultsReceiver);
	}

	@Override
	public final void onStop() {
		super.onStop();

		if (initialized.get()) {
			stopPending.set(false);
			// stopTracking is the deferred stop hook; it ends the analytics session that
			// reloadData started.
			stopTracking();
		} else {
			stopPending.compareAndSet(false, true);
		}
		UrbanAirshipManager.getInstance().activityStopped(this);
	}

	@Override
	public final void onDestroy() {
		// The flag is raised before anything else, so hooks called during or after destruction
		// return early.
		destroyed.getAndSet(true);
		// Unbinding runs on its own thread, the counterpart of the BindServiceThread started in
		// onCreate.
		new UnbindServiceThread(this).start();

		if (initialized.get()) {
			// releaseViews is the deferred destroy hook.
			releaseViews();
		} else {
			destroyPending.compareAndSet(false, true);
		}

		super.onDestroy();
	}

	@Override
	public final void finish() {
		// Marking finishing makes later reloadData calls do nothing.
		finishing.getAndSet(true);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key event goes to the debug key listener first; the return value is still the
		// default handling's.
		this.keyHandler.handleKeyEvent(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setContentView(int layoutResId) {
		// These five activity types use the layout as given; all others get it inflated into
		// lanravoActivityContainer inside the shared action-bar layout, filling the container.
		if (this instanceof CongratsModalActivity
				|| this instanceof LanravoDialogActivity
				|| this instanceof UpdateUsernamePromptActivity
				|| this instanceof DepositOfferPromptActivity
				|| this instanceof CashPinActivity) {
			super.setContentView(layoutResId);
		} else {
			final int parentId = ResourceIds.getLayoutId(this,
					"lanravo_i5_menu_action_bar");
			final View contentView = getLayoutInflater().inflate(parentId, null);
			final int containerId = ResourceIds.getViewId(this,
					"lanravoActivityContainer");
			final ViewGroup container = (ViewGroup) contentView
					.findViewById(containerId);
			container.addView(getLayoutInflater().inflate(layoutResId, null),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			super.setContentView(contentView);
		}
		// Each call rebuilds the menu helper and the action-bar helper, replacing those from an
		// earlier call.
		initUserTypeHelper();

		actionBar = new ActionBarHelper(this);

		final int iconId = getApplicationInfo().icon;
		final int appNameId = getApplicationInfo().labelRes;
		// A resource id of 0 means the application declares no icon or label, so that part is left
		// unset.
		if (iconId > 0) {
			actionBar.setIcon(iconId);
		}

		if (appNameId > 0) {
			actionBar.setTitle(getString(appNameId));
		}

		// Clicks on the title go to ToggleOnClickListener.
		actionBar.setOnTitleClickListener(new ToggleOnClickListener(this));

		final ViewGroup content = (ViewGroup) this
				.findViewById(android.R.id.content);

		// Fonts are applied from a global layout listener on the content root, so views laid out
		// after this call are reached too.
		content.getViewTreeObserver().addOnGlobalLayoutListener(
				new FontApplyLayoutListener(this, content));
	}

	// --- Accessors ----------------------------------------------------------

	// Static accessors for the service connection, the bind thread and the user fetch callback,
	// which live outside this class but replay and update its private lifecycle state.

	public static AtomicBoolean getInitialized(LanravoBaseActivity activity) {
		return activity.initialized;
	}

	public static AtomicBoolean getDestroyed(LanravoBaseActivity activity) {
		return activity.destroyed;
	}

	public static AtomicBoolean getCreatePending(LanravoBaseActivity activity) {
		return activity.createPending;
	}

	public static AtomicBoolean getStartPending(LanravoBaseActivity activity) {
		return activity.startPending;
	}

	public static AtomicBoolean getResumePending(LanravoBaseActivity activity) {
		return activity.resumePending;
	}

	public static AtomicBoolean getPausePending(LanravoBaseActivity activity) {
		return activity.pausePending;
	}

	public static AtomicBoolean getStopPending(LanravoBaseActivity activity) {
		return activity.stopPending;
	}

	public static AtomicBoolean getDestroyPending(LanravoBaseActivity activity) {
		return activity.destroyPending;
	}

	public static AtomicBoolean getCreateOptionsPending(LanravoBaseActivity activity) {
		return activity.createOptionsPending;
	}

	public static AtomicBoolean getPrepareOptionsPending(LanravoBaseActivity activity) {
		return activity.prepareOptionsPending;
	}

	public static AtomicBoolean getRestorePending(LanravoBaseActivity activity) {
		return activity.restorePending;
	}

	public static Bundle getCreateState(LanravoBaseActivity activity) {
		return activity.createState;
	}

	public static Bundle getRestoredState(LanravoBaseActivity activity) {
		return activity.restoredState;
	}

	public static Menu getOptionsMenu(LanravoBaseActivity activity) {
		return activity.optionsMenu;
	}

	public static LanravoClientService getClientService(LanravoBaseActivity activity) {
		return activity.clientService;
	}

	public static void setClientService(LanravoBaseActivity activity, LanravoClientService service) {
		activity.clientService = service;
	}

	public static void setDialogHelper(LanravoBaseActivity activity, GameSession dialogHelper) {
		activity.dialogHelper = dialogHelper;
	}

	public static ServiceConnection getServiceConnection(LanravoBaseActivity activity) {
		return activity.serviceConnection;
	}

	/** The cached user as it is, without the lazy load of getCurrentUser(). */
	public static User getStoredUser(LanravoBaseActivity activity) {
		return activity.user;
	}

	public static void setUser(LanravoBaseActivity activity, User user) {
		activity.user = user;
	}

	public static GooglePlusSession getSessionManager(LanravoBaseActivity activity) {
		return activity.sessionManager;
	}

	/**
	 * Called when the session-start user refresh has answered, before its outcome is applied.
	 * Subclasses override it to react; the base class has nothing to do.
	 */
	public void onUserFetchComplete() {
	}

	/**
	 * Created lazily on first use unless setDialogHelper supplied one first.
	 */
	public final GameSession getDialogHelper() {
		if (dialogHelper == null) {
			dialogHelper = new GameSession(this);
		}
		return dialogHelper;
	}

	public final ActionBarHelper getActionBarHelper() {
		return actionBar;
	}

	/**
	 * Looked up through NetworkTaskManager.getInstance on every call; nothing is cached here.
	 */
	public final NetworkTaskManager getNetworkTaskManager() {
		return NetworkTaskManager.getInstance(this);
	}

	/**
	 * Null until setContentView or onResume has built it.
	 */
	public final MenuManager getUserTypeHelper() {
		return userTypeHelper;
	}

	// --- Public API ----------------------------------------------------------

	private void initUserTypeHelper() {
		// A fresh MenuManager is built on every call: anonymous users get the ANONYMOUS scope,
		// other users ALL, and a null user NO_USER.
		userTypeHelper = new MenuManager(this);
		if (getCurrentUser() != null) {
			if (getCurrentUser().type == User.UserType.ANONYMOUS) {
				userTypeHelper.populateMenu(MenuScope.ANONYMOUS);
			} else {
				userTypeHelper.populateMenu(MenuScope.ALL);
			}
		} else {
			userTypeHelper.populateMenu(MenuScope.NO_USER);
		}
	}

	public void checkLanravoEnabled(Bundle savedInstanceState) {
		// Once destroyed, no activation dialog is shown.
		if (destroyed.get()) {
			return;
		}

		// When the SDK is disabled, an activation-failed dialog is shown; both its button and
		// cancelling it go to the close listeners.
		if (!Lanravo.isLanravoEnabled(this)) {
			DialogBuilder dialog = new DialogBuilder(
					LanravoBaseActivity.this);
			dialog.setTitleRes(ResourceIds.getStringId(
					LanravoBaseActivity.this, "lanravo_activation_failed_title"));
			dialog.setMessageRes(ResourceIds.getStringId(
					LanravoBaseActivity.this, "lanravo_activation_failed_msg"));
			dialog.setPositiveRes(ResourceIds.getStringId(
					LanravoBaseActivity.this,
					"lanravo_activation_failed_button"),
					new CloseOnClickListener(this));
			dialog.setOnCancelListener(new CloseOnCancelListener(this));
			dialog.show();
		}
	}

	public void reloadData() {
		// Skipped once the activity is destroyed or finishing, so no analytics session starts for
		// a closing screen.
		if (destroyed.get() || finishing.get()) {
			return;
		}

		// Set actionBar title
		if (!TextUtils.isEmpty(getNavTitle())) {
			actionBar.setTitle(getNavTitle());
		}

		// Default path: shouldRefreshData is true, so retryPending is cleared; a subclass
		// returning false marks a retry instead.
		if (!shouldRefreshData()) {
			handleRetry();
		} else {
			clearRetryPending();
		}

		// 600000 ms is a ten-minute analytics session timeout.
		Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).setSessionTimeout(600000L);
		Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).startSession(this);
		HashMap<String, String> options = new HashMap<String, String>();
		addAnalyticsParams(options);
		// The screen is tracked only when ScreenNames maps this class to a name; the options carry
		// the Cash and Root flags.
		if (ScreenNames.getScreenName(this.getClass()) != null) {
			Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).trackScreen(this,
					ScreenNames.getScreenName(this.getClass()), options);
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Unlike onCreate, any configured orientation other than DEFAULT, PORTRAIT and
		// LANDSCAPE_BOTH maps to plain landscape here.
		if (Environment.getInstance(this).getOrientation() != Environment.Orientation.DEFAULT) {
			if (Environment.getInstance(this).getOrientation() == Environment.Orientation.PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (Environment.getInstance(this).getOrientation() == Environment.Orientation.LANDSCAPE_BOTH) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		// Adapters are cleared before the onConfigChange hook, so a subclass must attach adapters
		// again there. Focus is kept in a temporary Bundle around the hook.
		final Bundle state = new Bundle();
		clearAdapters();
		saveFocusState(state);
		saveFocus(state);
		onConfigChange(newConfig);
		restoreFocusState(state);
		restoreFocus(state);
	}

	private void clearAdapters() {
		// The walk starts at the content root; when it is not attached yet, nothing is cleared.
		final View content = findViewById(android.R.id.content);
		if (content != null) {
			clearViewAdapters(content);
		}
	}

	public void onConfigChange(Configuration newConfig) {
		// Hook for subclasses; the base version does nothing.
		if (destroyed.get()) {
			return;
		}
		// Do nothing
	}

	public final void restoreFocusState(Bundle savedInstanceState) {
		// Public entry point used by onRestoreInstanceState and onConfigurationChanged; it does
		// nothing once destroyed.
		if (!destroyed.get()) {
			restoreFocus(savedInstanceState);
		}
	}

	private void saveFocusState(Bundle outState) {
		if (!destroyed.get()) {
			saveFocus(outState);
		}
	}

	/**
	 * Hook called on every initialized resume; the base version does nothing.
	 */
	public void onReady() {
		if (destroyed.get()) {
			return;
		}
	}

	public void onMenuDialogClosed() {
		// Only a MenuDialogActivity resets the shared flag, which lets the next menu request open
		// a dialog.
		if (!destroyed.get() && this instanceof MenuDialogActivity) {
			menuDialogShowing.set(false);
		}
	}

	public void stopTracking() {
		// Ends the analytics session that reloadData started, unless the activity is already
		// destroyed.
		if (!destroyed.get()) {
			Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).endSession(this);
		}
	}

	public void releaseViews() {
		// Detaches adapters from every adapter view under the content root.
		clearAdapters();
	}

	public final boolean inflateMenu(Menu menu) {
		GameSession dialogHelper = this.dialogHelper;

		// The menu resource depends on login state; its id is kept for showMenuDialog. The method
		// always returns true.
		if (SessionManager.isLoggedInDeprecated(this)) {
			menuId = ResourceIds.getMenuId(this, "lanravo_menu_main");

		} else {
			menuId = ResourceIds.getMenuId(this, "lanravo_menu_logged_out");
		}

		getMenuInflater().inflate(menuId, menu);
		return true;
	}

	public void addAnalyticsParams(Map<String, String> options) {
		// Example: with CASH_ENABLED absent, Cash is "no"; Root is "yes" only when AppUtils
		// reports a rooted device.
		options.put("Cash",
				SessionStore.getInstance()
						.getOrDefault("CASH_ENABLED", false) ? "yes"
						: "no");
		options.put("Root", AppUtils.isRooted() ? "yes" : "no");
	}

	/**
	 * The base version handles nothing; onActivityResult also routes MenuDialogActivity's choice
	 * through here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	public final boolean showMenuDialog() {
		// optionsMenu must already be set, which onPrepareOptionsMenu does before calling. An
		// empty menu opens no dialog.
		if (optionsMenu.size() > 0) {
			// getAndSet makes a second request a no-op while a menu dialog is open.
			if (!menuDialogShowing.getAndSet(true)) {
				final Intent intent = new Intent(this, MenuDialogActivity.class);
				intent.putExtra("activityLabel", getTitle());
				intent.putExtra("menuId", menuId);
				// Request code 1 is answered in onActivityResult.
				startActivityForResult(intent, 1);
			}
		}
		// Always returns false, so the system options menu is never displayed; MenuDialogActivity
		// takes its place.
		return false;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		if (initialized.get()) {
			optionsMenu = menu;
			return showMenuDialog();
		}

		// The menu is stored either way; before initialization, returning false keeps it hidden
		// and the request is recorded as pending.
		optionsMenu = menu;
		prepareOptionsPending.compareAndSet(false, true);
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (initialized.get()) {
			optionsMenu = menu;
			return inflateMenu(menu);
		}

		// Before initialization, nothing is inflated yet, but returning true keeps the menu
		// enabled; the request is recorded as pending.
		optionsMenu = menu;
		createOptionsPending.compareAndSet(false, true);
		return true;
	}

	public String getNavTitle() {
		// An empty title tells reloadData to leave the action-bar title as it is.
		return "";
	}

	public final void restartApp() {
		relaunchApp(false);
	}

	public final void logoutAndRestart() {
		relaunchApp(true);
	}

	/**
	 * The stored session is cleared and the flag passed through to sessionManager.logout.
	 * LANRAVO_DONT_RELOGIN is set before the package's launch activity is started again with
	 * SINGLE_TOP and CLEAR_TOP, and then the process is restarted.
	 */
	private void relaunchApp(final boolean logout) {
		// clear old user data
		SessionManager.clearSession(true, this);

		sessionManager.logout(logout);

		// preference to prevent app login
		PreferenceStore.getInstance(this).putBoolean("LANRAVO_DONT_RELOGIN", true);

		// prep to launch the entry point activity
		final Intent intent = getPackageManager().getLaunchIntentForPackage(
				getPackageName());

		if (intent != null) {
			// Exceptions from finishing or launching are swallowed, so restartProcess still runs.
			try {
				finish();
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (final Exception e) {
			}

			// restart process
			AppUtils.restartProcess();
		} else {
			// Without a launch intent, the activity only finishes and the process is not
			// restarted.
			finish();
		}
	}

	protected boolean shouldRefreshData() {
		// Default true: reloadData then clears retryPending instead of marking a retry.
		return true;
	}

	protected void handleRetry() {
		markRetryPending();
	}

	protected void markRetryPending() {
		retryPending = true;
	}

	protected void clearRetryPending() {
		retryPending = false;
	}

	public void handleError(final int status, final String message,
			final boolean closeOnError) {
		// retryPending is cleared and the error is sent to analytics before the status picks a
		// branch.
		retryPending = false;

		Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).trackError(String.valueOf(status), message,
				this.getClass().getSimpleName(), false);

		// 401 forces the login flow (request 702), 170 replaces this screen with
		// VerificationRequiredActivity, and 2032 shows the AppUtils alert dialog.
		if (status == 401) {
			requestLogin(true);
		} else if (status == 170) {
			finish();
			startActivity(new Intent(this, VerificationRequiredActivity.class));
		} else if (status == 2032) {
			AppUtils.createAlertDialog(LanravoBaseActivity.this).show();
		} else {
			final String dialogTitle = getResources().getString(
					ResourceIds.getStringId(this, "lanravo_error"));
			final String positiveButtonText = getResources().getString(
					ResourceIds.getStringId(this, "lanravo_retry"));
			// Example: status 500 replaces the server message with the generic server string; an
			// unknown status keeps the message as given.
			final String dialogMessage = getErrorMessage(status, message);

			final Intent intent = new Intent(this, LanravoDialogActivity.class);
			intent.putExtra("dialogTitle", dialogTitle);
			intent.putExtra("dialogMessage", dialogMessage);
			intent.putExtra("positiveButtonText", positiveButtonText);
			intent.putExtra("finishOnStop", true);
			// Request 701's result reaches the retry check at the end of onActivityResult.
			startActivityForResult(intent, 701);
		}
	}

	public final void showErrorDialog(final int status, final String message) {
		// Unlike handleError, this shows an in-place dialog, sends no analytics and leaves
		// retryPending alone; only 401 starts login instead.
		if (status == 401) {
			requestLogin(true);
		} else {
			AppUtils.createErrorDialog(this, getErrorMessage(status, message), status)
					.show();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only 701, and 702 with RESULT_OK or 80085, reach the retry check below; every other case
		// returns or falls through without retrying.
		switch (requestCode) {
		case 1:
			// MenuDialogActivity returns the chosen item's id as the result code; 0 means no
			// choice.
			if (resultCode != 0 && optionsMenu != null) {
				final MenuItem selectedItem = optionsMenu.findItem(resultCode);
				if (selectedItem != null) {
					onOptionsItemSelected(selectedItem);
				}
			}
			return;
		case 701:
			break;
		case 702:
			// Cancelling the forced login restarts the app without logging out.
			if (resultCode == RESULT_CANCELED) {
				relaunchApp(false);
				return;
			}

			if (resultCode != RESULT_OK && resultCode != 80085) {
				break;
			}
			// Update local user instance
			user = (User) AppUtils.loadObject(this, "CURRENT_USER");
			break;
		case 704:
			// Login started without the forced dialog opens HomeActivity on success and never
			// retries.
			if (resultCode != RESULT_OK && resultCode != 80085) {
				return;
			}
			// Update local user instance
			user = (User) AppUtils.loadObject(this, "CURRENT_USER");
			// launch the app overview
			startActivity(new Intent(this, HomeActivity.class));
			return;
		case 2030:
			// A positive answer opens the system location settings.
			if (resultCode == RESULT_OK) {
				final String action = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
				startActivity(new Intent(action));
			}
			return;
		case 2032:
			if (resultCode == RESULT_OK) {
				final String action = android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS;
				// If the development settings screen cannot be opened, the general settings screen
				// is tried; a failure there is ignored.
				try {
					startActivity(new Intent(action));
				} catch (final Exception e) {
					try {
						startActivity(new Intent(
								android.provider.Settings.ACTION_SETTINGS));
					} catch (final Exception f) {
					}
				}
			}
			return;
		default:
			return;
		}

		// Example: the 701 error dialog returning RESULT_OK calls handleRetry, which by default
		// marks retryPending.
		if (resultCode == RESULT_OK || resultCode == 80085) {
			handleRetry();
		}
	}

	// -------------------- Helper methods -----------------------------------//

	private void clearViewAdapters(final View v) {
		// ExpandableListView needs its own setAdapter overload, because its ListAdapter overload
		// cannot be used. The walk does not descend into adapter views.
		if (v instanceof ExpandableListView) {
			((ExpandableListView) v).setAdapter((ExpandableListAdapter) null);
		} else if (AdapterView.class.isAssignableFrom(v.getClass())) {
			((AdapterView<?>) v).setAdapter(null);
		} else if (v instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) v;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				clearViewAdapters(viewGroup.getChildAt(i));
			}
		}
	}

	@TargetApi(4)
	public void applyFont(View view) {
		// A TextView gets its typeface directly. In a ViewGroup, TextView children are styled and
		// nested groups other than Spinners are walked recursively.
		if (TextView.class.isAssignableFrom(view.getClass())) {
			applyTypeface((TextView) view);
		} else if (ViewGroup.class.isAssignableFrom(view.getClass()))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View childView = ((ViewGroup) view).getChildAt(i);
				if (TextView.class.isAssignableFrom(childView.getClass())) {
					applyTypeface((TextView) childView);
				}

				if (!Spinner.class.isAssignableFrom(childView.getClass())
						&& ViewGroup.class.isAssignableFrom(childView.getClass())) {
					applyFont((ViewGroup) childView);
				}
			}
	}

	@TargetApi(4)
	private void applyTypeface(TextView view) {
		// The content description serves as the font name. DEFAULT and DEFAULT_BOLD map to system
		// faces, and any other name is applied only if FontManager finds it.
		CharSequence flag = view.getContentDescription();
		Typeface existingTypeface = view.getTypeface();
		Typeface typeface;

		if (flag != null) {
			if (flag.equals("DEFAULT")) {
				view.setTypeface(Typeface.DEFAULT);
			} else if (flag.equals("DEFAULT_BOLD")) {
				view.setTypeface(Typeface.DEFAULT_BOLD);
			} else if (flag.equals("DEFAULT")) {
				view.setTypeface(Typeface.DEFAULT);
			} else if (flag.equals("DEFAULT_BOLD")) {
				view.setTypeface(Typeface.DEFAULT_BOLD);
			} else {

				Typeface tf = FontManager.getTypefaceByName(this,
						flag.toString());
				if (tf != null) {
					view.setTypeface(tf);
				}
			}
		} else if (existingTypeface == null) {
			typeface = FontManager.getTypeface(this,
					FontName.HELVETICA_ROMAN);
			view.setTypeface(typeface);
		}
	}

	public final String getStringByName(final String name) {
		// The string resource is resolved by name through ResourceIds.
		return getResources().getString(
				ResourceIds.getStringId(this, name));
	}

	protected final View findViewByName(final String name) {
		final int nameId = ResourceIds.getViewId(this, name);
		// An unresolved name (id 0 or less) returns null instead of calling findViewById.
		return nameId <= 0 ? null : findViewById(nameId);
	}

	public final String getErrorMessage(final int status, final String message) {
		String errorMessage = message;

		// 500 and 404 become the generic server text, and 1000 the I/O error text; the message
		// passed in, which may be null, is returned for all other codes.
		if (status == 500 || status == 404) {
			final int errorId = ResourceIds.getStringId(this, "lanravo_error_generic_server");
			errorMessage = getResources().getString(errorId);

		} else if (status == 1000) {
			final int errorId = ResourceIds.getStringId(this, "lanravo_error_io_exception");
			errorMessage = getResources().getString(errorId);

		}

		return errorMessage;
	}

	private void saveFocus(final Bundle outState) {
		// Nothing is saved without a Bundle or a focused view. An EditText also stores its
		// selection start as the cursor position.
		if (outState != null && getCurrentFocus() != null) {
			outState.putInt("focusId", getCurrentFocus().getId());

			// Save cursor position if the current focus happens to be a text
			// input
			if (getCurrentFocus() instanceof EditText) {
				final EditText textInput = (EditText) getCurrentFocus();
				outState.putInt("focusEditTextCursorPos",
						textInput.getSelectionStart());
			}
		}
	}

	private void restoreFocus(final Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}

		// A missing focusId gives -1, and a missing cursor position gives 0.
		final int focusViewId = savedInstanceState.getInt("focusId", -1);
		final View focusedView = findViewById(focusViewId);

		if (focusedView != null) {
			focusedView.requestFocus();

			if (focusedView instanceof EditText) {
				final EditText textInput = (EditText) focusedView;
				final int focusViewCursorPos = savedInstanceState.getInt(
						"focusEditTextCursorPos", 0);

				// Make sure the cursor is in a valid position before trying to
				// set it
				try {
					// A stored position past the current text length can make setSelection throw;
					// that exception is swallowed.
					textInput.setSelection(focusViewCursorPos);
				} catch (final Exception e) {
				}
			}
		}
	}

	// --- Accessors ----------------------------------------------------------

	public User getCurrentUser() {
		// Lazily loads the stored user from the application context. If it is still null, the
		// method logs an analytics error and returns null.
		if (user == null) {
			user = (User) AppUtils.loadObject(this.getApplicationContext(),
					"CURRENT_USER");
			if (user == null) {
				Analytics.getInstance(DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT).trackError(
						"NullPointerException",
						"User object was null in getUser()",
						this.getClass().getSimpleName(), true);
			}
		}
		return user;
	}

	public final User reloadUser(final boolean refreshServer) {
		// Replaces the cached user with the stored one and returns it, which may be null.
		user = (User) AppUtils.loadObject(this, "CURRENT_USER");
		return user;
	}

	public final void dismissSplash() {
		if (splashDialog != null) {
			// The outstanding check-in is cancelled and its id cleared before the dialog closes.
			if (welcomeBackRequestId != null) {
				final NetworkTaskManager networkTaskManager = getNetworkTaskManager();
				networkTaskManager.cancelRequest(welcomeBackRequestId);
				welcomeBackRequestId = null;
			}
			try {
				splashDialog.dismiss();
			} catch (final Exception e) {
			}
			// Clearing the field lets onResume build a new splash next time.
			splashDialog = null;
		}
	}

	protected final void clearImageFilter(final String resourceName) {
		View wasteIndicator = findViewById(ResourceIds
				.getViewId(this, resourceName));
		// Nothing happens when the view is missing or is not an ImageView.
		if (wasteIndicator != null && wasteIndicator instanceof ImageView) {
			((ImageView) wasteIndicator).getDrawable().clearColorFilter();
		}
	}

	// --- Override in Extended Classes ---------------------------------------

	/**
	 * Implement in extended classes. Return false in extended class to skip
	 * the welcome-back check with the server when resuming.
	 */
	protected boolean shouldShowWelcomeBack() {
		// Returning false here also prevents the splash overlay from showing.
		return true;
	}

	public boolean isFeatureEnabled() {
		return true;
	}

	/**
	 * Spinner adapter whose item views use the medium text size in pixels, white text and
	 * Helvetica Roman.
	 */
	public final class FontSpinnerAdapter extends ArrayAdapter<String> {
		private LanravoBaseActivity outerActivity = LanravoBaseActivity.this;

		public FontSpinnerAdapter(Context context, int i, String[] items) {
			super(context, android.R.layout.simple_spinner_item, items);
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			final View v = super.getView(position, convertView, parent);
			final Typeface font = FontManager.getTypeface(getContext(),
					FontName.HELVETICA_ROMAN);
			if (v instanceof TextView) {
				final TextView textView = (TextView) v;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ResourceIds.getDimension(outerActivity,
								"lanravo_i10_text_size_medium"));
				textView.setTextColor(ResourceIds.getColor(outerActivity,
						"lanravo_i10_text_white"));
				textView.setTypeface(font);
			}
			return v;
		}
	}

	public final void requestLogin(boolean forceLoginDialog) {
		// Forced login uses request code 702 and plain login uses 704; onActivityResult handles
		// each one differently.
		SessionManager.startAuthentication(this,
				forceLoginDialog ? 702 : 704, forceLoginDialog);
	}

	@Override
	public void onUserUpdated(User user) {
		// Update local user instance
		this.user = (User) AppUtils.loadObject(this, "CURRENT_USER");
		sessionManager.syncWithUser(this.user);

		startActivity(new Intent(this, HomeActivity.class));
	}

	@Override
	public void onRefresh() {
		// Restarts the app without logging out.
		relaunchApp(false);
	}

	public final boolean isLandscape() {
		// Reports the current resource configuration, not the orientation requested in onCreate.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
