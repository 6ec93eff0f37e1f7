/*
 * Runs the cash PIN dialogs: requiring the PIN, setting one, offering to set one, and a settings
 * menu whose pages configure, change or remove it. Pages are kept on a stack of PinMode values.
 * pushMode, replaceMode and the back path (pop, then finish when empty or redisplay the top) all
 * drive showMode. showMode inflates a page's layout, binds its views into shared fields and
 * attaches listeners and watchers that are constructed with this activity. The public static
 * helpers at the end expose private state and actions to other classes, and PIN changes and
 * removal go out as network requests whose callbacks receive this activity.
 */
package com.lanravo.android.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lanravo.AppUtils;
import com.lanravo.CashPinCancelListener;
import com.lanravo.CashPinTournamentsCheckListener;
import com.lanravo.CashPinDepositCheckListener;
import com.lanravo.CashPinWithdrawCheckListener;
import com.lanravo.CashPinSubmitListener;
import com.lanravo.CashPinRetryListener;
import com.lanravo.CashPinSetOrUpdateCallback;
import com.lanravo.CashPinRemoveCallback;
import com.lanravo.CashPinPaymentCallback;
import com.lanravo.CashPinCorrectEntryWatcher;
import com.lanravo.CashPinVerifyWatcher;
import com.lanravo.CashPinSettingsClickListener;
import com.lanravo.CashPinConfirmWatcher;
import com.lanravo.CashPinEnteredWatcher;
import com.lanravo.CashPinBackClickListener;
import com.lanravo.CheckableToggleListener;
import com.lanravo.CashPinCancelClickListener;
import com.lanravo.CashPinSetClickListener;
import com.lanravo.CashPinNoThanksClickListener;
import com.lanravo.CashPinYesSetClickListener;
import com.lanravo.CashPinSettingsConfigCheckListener;
import com.lanravo.CashPinSettingsUpdateCheckListener;
import com.lanravo.CashPinSettingsRemoveCheckListener;
import com.lanravo.PreferenceStore;
import android.animation.ObjectAnimator;
import com.lanravo.ResourceIds;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Result codes set here: 4 when the requested action cannot be mapped to a page, and 2 when a PIN
 * is required but the current user has none.
 */
public class CashPinActivity extends LanravoBaseActivity {
	/**
	 * The first four values come from the launching intent's action extra; the three
	 * PIN_SETTINGS_* pages are not mapped from the intent and are reached through pushMode or
	 * replaceMode.
	 */
	public enum PinMode {
		REQUIRE_PIN, SET_PIN, SET_PIN_Q, PIN_SETTINGS, PIN_SETTINGS_CONFIG, PIN_SETTINGS_UPDATE, PIN_SETTINGS_REMOVE
	}

	// Views
	private EditText pinField;
	/**
	 * View fields are reassigned by showMode for each page; a page that does not bind a field
	 * leaves the reference from an earlier layout in place.
	 */
	private EditText newPinField;
	private Button cancelButton;
	private Button actionButton;
	private RadioButton configRadio;
	private RadioButton updateRadio;
	private RadioButton removeRadio;
	private View configLabel;
	private View updateLabel;
	private View removeLabel;
	private CheckBox requireCashTournamentBox;
	private CheckBox requireStoredDepositBox;
	private CheckBox requireWithdrawBox;
	private View requireCashTournamentLabel;
	private View requireStoredDepositLabel;
	private View requireWithdrawLabel;
	private View pinContainer;
	private View newPinContainer;
	private View configParamContainer;

	// State vars
	private Stack<PinMode> modeStack = new Stack<PinMode>();
	/**
	 * Written and read only through setPinVerified and isPinVerified; showMode never resets it, so
	 * it carries across page changes.
	 */
	private boolean pinVerified = false;
	/**
	 * False until the first page is laid out; it decides whether showMode fades out first, and
	 * whether PIN_SETTINGS without a PIN pushes SET_PIN_Q or finishes.
	 */
	private boolean contentShown = false;
	/**
	 * While true and content is shown, showMode fades out instead of laying out;
	 * disableTransitions clears it, and showMode sets it back to true after its fade-in.
	 */
	private boolean animateTransitions = true;
	/**
	 * Last field given the soft keyboard; clearAdapters hides the keyboard from it before a page
	 * is popped.
	 */
	private EditText focusedField = null;

	// TextWatchers
	private TextWatcher requirePinWatcher = new CashPinCorrectEntryWatcher(this);
	/**
	 * Each watcher is created once per activity and reused, so the same instance is added to every
	 * newly inflated field of its page.
	 */
	private TextWatcher oldPinWatcher = new CashPinVerifyWatcher(this);
	private TextWatcher newPinWatcher = new CashPinConfirmWatcher(this);
	private TextWatcher configPinWatcher = new CashPinEnteredWatcher(this);

	// ClickListeners
	private View.OnClickListener cancelListener = new CashPinBackClickListener(
			this);

	/**
	 * Maps the intent's action extra to the starting page; a missing or unknown action, e.g.
	 * action "foo", leaves mode null, so the activity ends with result 4 before anything is shown.
	 */
	@Override
	public final void checkLanravoEnabled(Bundle savedInstanceState) {
		Intent dataIntent = getIntent();

		PinMode mode = null;
		String action = dataIntent.getStringExtra("action");
		if (action != null) {
			if (action.equals("requirePin")) {
				mode = PinMode.REQUIRE_PIN;
			} else if (action.equals("setPin")) {
				mode = PinMode.SET_PIN;
			} else if (action.equals("setPinQ")) {
				mode = PinMode.SET_PIN_Q;
			} else if (action.equals("pinSettings")) {
				mode = PinMode.PIN_SETTINGS;
			}
		}

		if (mode == null) {
			setResult(4);
			finish();
		} else {
			// The first page becomes the only stack entry, so a back press at this depth finishes
			// the activity.
			pushMode(mode);
		}
	}

	@Override
	public final boolean isFeatureEnabled() {
		return false;
	}

	/**
	 * Shows one page without touching the stack. When a page is already visible and transitions
	 * are on, the window fades from alpha 1 to 0 over 200 ms and CashPinPaymentCallback receives
	 * the mode; otherwise three switches over the same mode choose the layout, bind its views and
	 * attach listeners.
	 */
	private void showMode(final PinMode mode) {
		if (contentShown && animateTransitions) {
			// Fade out first; the listener shows the mode once the fade ends
			ObjectAnimator exitAnimation = ObjectAnimator.ofFloat(
					(ViewGroup)getWindow().getDecorView(), "alpha", 1, 0);
			exitAnimation.setDuration(200);
			exitAnimation.addListener(new CashPinPaymentCallback(CashPinActivity.this, mode));
			exitAnimation.start();
		} else {
			String layoutName = null;
			switch (mode) {
				case REQUIRE_PIN:
					// A PIN prompt without a stored PIN ends with result 2 and lays out nothing.
					if (getCurrentUser().pin == null) {
						setResult(2);
						finish();
						return;
					}
	
					logEvent("PIN Required: Prompt");
	
					layoutName = "lanravo_i4_dialog_pin_require";
					break;
				case SET_PIN:
					layoutName = "lanravo_i4_dialog_pin_set";
					break;
				case SET_PIN_Q:
					// When a PIN already exists the offer is skipped and the activity finishes
					// without setting a result.
					if (getCurrentUser().pin != null) {
						finish();
						return;
					}
	
					logEvent("PIN Set?: Prompt");
	
					layoutName = "lanravo_i4_dialog_pin_set_q";
					break;
				case PIN_SETTINGS:
					// Without a PIN, the first page pushes SET_PIN_Q above PIN_SETTINGS (stack
					// depth 2); reached later, it finishes instead.
					if (getCurrentUser().pin == null) {
						if (!contentShown)
							pushMode(PinMode.SET_PIN_Q);
						else
							finish();
						return;
					}
	
					logEvent("PIN Settings");
	
					layoutName = "lanravo_i4_dialog_pin_settings";
					break;
				case PIN_SETTINGS_CONFIG:
					logEvent("PIN Settings: Config Permissions Page");
	
					layoutName = "lanravo_i4_dialog_pin_settings_config";
					break;
				case PIN_SETTINGS_UPDATE:
					logEvent("PIN Settings: Update PIN Page");
	
					layoutName = "lanravo_i4_dialog_pin_settings_update";
					break;
				case PIN_SETTINGS_REMOVE:
					logEvent("PIN Settings: Remove PIN Page");
	
					layoutName = "lanravo_i4_dialog_pin_settings_remove";
					break;
				default:
					setResult(4);
					finish();
					return;
			}
			// The layout is looked up by name at runtime, so every name in the switch above must
			// exist as a layout resource.
			setContentView(ResourceIds.getLayoutId(CashPinActivity.this, layoutName));

			// Binds the views of the new layout; ids differ per page, e.g. PIN_SETTINGS_UPDATE
			// fills both pinField and newPinField while SET_PIN fills only newPinField.
			switch (mode) {
				case REQUIRE_PIN:
					// REQUIRE_PIN and PIN_SETTINGS_CONFIG both use the id "lanravoPin", while
					// PIN_SETTINGS_UPDATE fills pinField from "lanravoOldPin".
					pinField = (EditText)findViewByName("lanravoPin");
					cancelButton = (Button)findViewByName("lanravoDialogCancelButton");
					actionButton = (Button)findViewByName("lanravoDialogActionButton");
					break;
				case SET_PIN:
					newPinField = (EditText)findViewByName("lanravoNewPin");
					cancelButton = (Button)findViewByName("lanravoDialogCancelButton");
					actionButton = (Button)findViewByName("lanravoDialogActionButton");
					break;
				case SET_PIN_Q:
					cancelButton = (Button)findViewByName("lanravoDialogCancelButton");
					actionButton = (Button)findViewByName("lanravoDialogActionButton");
					break;
				case PIN_SETTINGS:
					configRadio = (RadioButton)findViewByName("lanravoPinConfig");
					updateRadio = (RadioButton)findViewByName("lanravoPinUpdate");
					removeRadio = (RadioButton)findViewByName("lanravoPinRemove");
					configLabel = findViewByName("lanravoPinConfigLabel");
					updateLabel = findViewByName("lanravoPinUpdateLabel");
					removeLabel = findViewByName("lanravoPinRemoveLabel");
					cancelButton = (Button)findViewByName("lanravoDialogCancelButton");
					break;
				case PIN_SETTINGS_CONFIG:
					configParamContainer = findViewByName("lanravoConfigParamContainer");
					pinField = (EditText)findViewByName("lanravoPin");
					pinContainer = findViewByName("lanravoConfigPinContainer");
					requireCashTournamentBox = (CheckBox)findViewByName("lanravoPinRequireCashTournament");
					requireStoredDepositBox = (CheckBox)findViewByName("lanravoPinRequireStoredDeposit");
					requireWithdrawBox = (CheckBox)findViewByName("lanravoPinRequireWithdraw");
					requireCashTournamentLabel = findViewByName("lanravoPinRequireCashTournamentLabel");
					requireStoredDepositLabel = findViewByName("lanravoPinRequireStoredDepositLabel");
					requireWithdrawLabel = findViewByName("lanravoPinRequireWithdrawLabel");
					cancelButton = (Button)findViewByName("lanravoDialogCancelButton");
					break;
				case PIN_SETTINGS_UPDATE:
					pinField = (EditText)findViewByName("lanravoOldPin");
					newPinField = (EditText)findViewByName("lanravoNewPin");
					pinContainer = findViewByName("lanravoOldPinContainer");
					newPinContainer = findViewByName("lanravoNewPinContainer");
					cancelButton = (Button)findViewByName("lanravoDialogCancelButton");
					actionButton = (Button)findViewByName("lanravoDialogActionButton");
					break;
				case PIN_SETTINGS_REMOVE:
					cancelButton = (Button)findViewByName("lanravoDialogCancelButton");
					actionButton = (Button)findViewByName("lanravoDialogActionButton");
					break;
			}

			// Every case calls methods on fields bound in the switch above, so both switches must
			// cover the same views for each mode.
			switch (mode) {
				case REQUIRE_PIN:
					cancelButton.setOnClickListener(new CashPinCancelListener(this));
					actionButton.setOnClickListener(new CashPinSettingsClickListener(this));
					pinField.addTextChangedListener(requirePinWatcher);

					showSoftInput(pinField);
					break;
				case SET_PIN:
					cancelButton.setOnClickListener(new CashPinCancelClickListener(this));
					actionButton.setOnClickListener(new CashPinSetClickListener(this));
					newPinField.addTextChangedListener(newPinWatcher);
					newPinField.requestFocus();
	
					showSoftInput(newPinField);
					break;
				case SET_PIN_Q:
					cancelButton.setOnClickListener(new CashPinNoThanksClickListener(this));
					actionButton.setOnClickListener(new CashPinYesSetClickListener(this));
					break;
				case PIN_SETTINGS:
					configRadio.setOnCheckedChangeListener(new CashPinSettingsConfigCheckListener(this));
					updateRadio.setOnCheckedChangeListener(new CashPinSettingsUpdateCheckListener(this));
					removeRadio.setOnCheckedChangeListener(new CashPinSettingsRemoveCheckListener(this));
					configLabel.setOnClickListener(createCheckToggleListener(configRadio));
					updateLabel.setOnClickListener(createCheckToggleListener(updateRadio));
					removeLabel.setOnClickListener(createCheckToggleListener(removeRadio));
					updateRadio = (RadioButton)findViewByName("lanravoPinUpdate");
					removeRadio = (RadioButton)findViewByName("lanravoPinRemove");
					// Depth above 1 means an earlier page sits below, so the button reads Back;
					// opened straight into settings (depth 1) it reads Close.
					if (modeStack.size() > 1)
						cancelButton.setText("Back");
					else
						cancelButton.setText("Close");
					cancelButton.setOnClickListener(cancelListener);
					break;
				case PIN_SETTINGS_CONFIG:
					pinField.addTextChangedListener(configPinWatcher);
					showSoftInput(pinField);
					// Checkboxes start from the per-user stored settings, and their change
					// listeners are attached only afterwards, so loading the values does not fire
					// them.
					requireCashTournamentBox.setChecked(loadPinSetting("PIN_REQ_CASH_TOURNAMENTS", true));
					requireStoredDepositBox.setChecked(loadPinSetting("PIN_REQ_STORED_DEPOSIT", true));
					requireWithdrawBox.setChecked(loadPinSetting("PIN_REQ_WITHDRAW", true));
					requireCashTournamentBox.setOnCheckedChangeListener(new CashPinTournamentsCheckListener(this));
					requireStoredDepositBox.setOnCheckedChangeListener(new CashPinDepositCheckListener(this));
					requireWithdrawBox.setOnCheckedChangeListener(new CashPinWithdrawCheckListener(this));
					// Tapping a label toggles its checkbox through the shared toggle listener.
					requireCashTournamentLabel.setOnClickListener(createCheckToggleListener(requireCashTournamentBox));
					requireStoredDepositLabel.setOnClickListener(createCheckToggleListener(requireStoredDepositBox));
					requireWithdrawLabel.setOnClickListener(createCheckToggleListener(requireWithdrawBox));
					cancelButton.setOnClickListener(cancelListener);
					break;
				case PIN_SETTINGS_UPDATE:
					cancelButton.setOnClickListener(cancelListener);
					pinField.addTextChangedListener(oldPinWatcher);
					newPinField.addTextChangedListener(newPinWatcher);
					pinField.requestFocus();
					showSoftInput(pinField);
					actionButton.setOnClickListener(new CashPinSubmitListener(this));
					break;
				case PIN_SETTINGS_REMOVE:
					cancelButton.setOnClickListener(cancelListener);
					actionButton.setOnClickListener(new CashPinRetryListener(this));
					break;
			}

			// Marks content as shown so the next showMode call fades out first. If
			// animateTransitions was false, the new page fades from alpha 0 to 1 over 200 ms and
			// the flag is set back to true for the following change.
			contentShown = true;
			if (!animateTransitions) {
				ObjectAnimator animator = ObjectAnimator.ofFloat((ViewGroup) getWindow().getDecorView(), "alpha",
						0, 1);
				animator.setDuration(200);
				animator.start();
				animateTransitions = true;
			}
		}
	}

	/**
	 * Pushes and shows in one step; Stack.push returns its argument, so the pushed mode is the one
	 * shown.
	 */
	private void pushMode(PinMode mode) {
		showMode(modeStack.push(mode));
	}

	/**
	 * Back navigation: hides the keyboard, drops the current page, then finishes if the stack is
	 * empty or redisplays the page below. Example: stack [PIN_SETTINGS, PIN_SETTINGS_UPDATE] pops
	 * to [PIN_SETTINGS] and the settings menu is shown again.
	 */
	private void initUserTypeHelper() {
		clearAdapters();
		modeStack.pop();
		if (modeStack.size() <= 0)
			finish();
		else
			showMode(modeStack.peek());
	}

	/**
	 * Sends a USER_SET_PIN request. With update true, oldPin is read from pinField; with update
	 * false the map holds only newPin and format=json. The callback receives the same flag.
	 */
	private void relaunchApp(boolean update) {
		Map<String, Object> options = new HashMap<String, Object>();
		if (update)
			options.put("oldPin", pinField.getText().toString());
		options.put("newPin", newPinField.getText().toString());
		options.put("format", "json");

		NetworkTaskManager
				.getInstance(CashPinActivity.this)
				.performRequest(
						NetworkTaskManager.RequestType.USER_SET_PIN,
						new CashPinSetOrUpdateCallback(CashPinActivity.this, update),
						options);
	}

	/**
	 * Reads the per-user boolean through PreferenceStore, with true as the fallback passed to the
	 * store.
	 */
	private boolean loadPinSetting(String key, boolean defaultValue) {
		PreferenceStore ps = PreferenceStore.getInstance(this);
		return ps.getBoolean(getCurrentUser(), key, true);
	}

	/**
	 * Moves focus to field, forces the soft keyboard open and remembers the field so clearAdapters
	 * can hide the keyboard later.
	 */
	private void showSoftInput(EditText field) {
		field.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		focusedField = field;
	}

	/**
	 * Flags 0 hide the keyboard whether it was opened implicitly or explicitly.
	 */
	private void hideSoftInput(EditText field) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
	}

	/**
	 * Hides the keyboard of the last field shown with showSoftInput; does nothing if no field has
	 * been focused yet.
	 */
	private void clearAdapters() {
		if (focusedField != null) {
			hideSoftInput(focusedField);
		}
	}

	/**
	 * Records an analytics event with no extra properties.
	 */
	private void logEvent(String event) {
		AppUtils.trackEvent((Context) this, event, (Map) null);
	}

	/**
	 * Back steps down one page instead of closing the whole activity.
	 */
	@Override
	public void onBackPressed() {
		initUserTypeHelper();
	}

	/**
	 * Makes a label clickable so that tapping it acts on the given radio button or checkbox.
	 */
	private View.OnClickListener createCheckToggleListener(final Checkable toggle) {
		return new CheckableToggleListener(this, toggle);
	}

	/**
	 * The static helpers from here on give other classes access to this activity's private fields
	 * and methods, each taking the activity explicitly; this one sends both the old and the new
	 * PIN.
	 */
	public static void submitChangedPin(CashPinActivity activity) {
		activity.relaunchApp(true);
	}

	/**
	 * Same path as a back press.
	 */
	public static void goBack(CashPinActivity activity) {
		activity.initUserTypeHelper();
	}

	/**
	 * Sends only the new PIN, with no oldPin entry.
	 */
	public static void submitNewPin(CashPinActivity activity) {
		activity.relaunchApp(false);
	}

	/**
	 * Clears animateTransitions whatever value is passed and always returns false; the next
	 * showMode then lays out at once and fades in.
	 */
	public static boolean disableTransitions(CashPinActivity activity, boolean value) {
		activity.animateTransitions = false;
		return false;
	}

	/**
	 * Sends USER_REMOVE_PIN with the current user's username and format=json; the result goes to
	 * CashPinRemoveCallback.
	 */
	public static void removePin(CashPinActivity activity) {
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("username", activity.getCurrentUser().username);
		options.put("format", "json");
		NetworkTaskManager.getInstance(activity)
			.performRequest(NetworkTaskManager.RequestType.USER_REMOVE_PIN, new CashPinRemoveCallback(activity), options);
	}

	/**
	 * Swaps the top page without changing depth, e.g. [PIN_SETTINGS, PIN_SETTINGS_CONFIG] becomes
	 * [PIN_SETTINGS, PIN_SETTINGS_UPDATE], so back still returns to the menu.
	 */
	public static void replaceMode(CashPinActivity activity, CashPinActivity.PinMode mode) {
		activity.modeStack.pop();
		activity.showMode(activity.modeStack.push(mode));
	}

	/**
	 * Redisplays a mode without pushing it, leaving the stack unchanged.
	 */
	public static void showMode(CashPinActivity activity, CashPinActivity.PinMode mode) {
		activity.showMode(mode);
	}

	public static void pushMode(CashPinActivity activity, CashPinActivity.PinMode mode) {
		activity.pushMode(mode);
	}

	public static void logEvent(CashPinActivity activity, String event) {
		activity.logEvent(event);
	}

	public static void hideKeyboard(CashPinActivity activity) {
		activity.clearAdapters();
	}

	/**
	 * Returns its argument unchanged after storing it.
	 */
	public static boolean setPinVerified(CashPinActivity activity, boolean verified) {
		activity.pinVerified = verified;
		return verified;
	}

	public static boolean isPinVerified(CashPinActivity activity) {
		return activity.pinVerified;
	}

	public static void hideSoftInput(CashPinActivity activity, EditText field) {
		activity.hideSoftInput(field);
	}

	public static void showSoftInput(CashPinActivity activity, EditText field) {
		activity.showSoftInput(field);
	}

	/**
	 * Settings are stored per user through getCurrentUser().
	 */
	public static void savePinSetting(CashPinActivity activity, String key, boolean value) {
		// loadPinSetting reads values back through the same store and the same current user.
		PreferenceStore ps = PreferenceStore.getInstance(activity);
		ps.putBoolean(activity.getCurrentUser(), key, value);
	}

	public static EditText getPinField(CashPinActivity activity) {
		return activity.pinField;
	}

	public static EditText getNewPinField(CashPinActivity activity) {
		return activity.newPinField;
	}

	public static View getConfigParamContainer(CashPinActivity activity) {
		return activity.configParamContainer;
	}

	public static View getPinContainer(CashPinActivity activity) {
		return activity.pinContainer;
	}

	public static View getNewPinContainer(CashPinActivity activity) {
		return activity.newPinContainer;
	}

	public static CheckBox getRequireStoredDepositBox(CashPinActivity activity) {
		return activity.requireStoredDepositBox;
	}

	public static CheckBox getRequireCashTournamentBox(CashPinActivity activity) {
		return activity.requireCashTournamentBox;
	}

	public static CheckBox getRequireWithdrawBox(CashPinActivity activity) {
		return activity.requireWithdrawBox;
	}

	/**
	 * A value of 1 means the current page is the only one on the stack.
	 */
	public static int getModeStackDepth(CashPinActivity activity) {
		return activity.modeStack.size();
	}

	public static Button getActionButton(CashPinActivity activity) {
		return activity.actionButton;
	}
}
