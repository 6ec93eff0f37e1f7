/*
 * Drives a three-step cash withdrawal screen: the user enters an amount, then name, address, zip,
 * SSN and phone, then confirms, with WithdrawState recording which step is shown and onBackPressed
 * stepping back one step. handleRetry fetches withdrawal info over the network, clearRetryPending
 * fills the balance texts and arms the buttons, validateAmount builds the FeeParams request,
 * validateInformation adds the personal fields to it, and initUserTypeHelper sends its params.
 * Because onConfigChange inflates the layout again, widget texts are copied into the saved*
 * strings and restored by setupViews and bindFormFields, and the visible containers are reset from
 * state. Static accessors take the activity as an argument and expose its private fields to code
 * outside the class.
 */
package com.lanravo.android.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.AppUtils;
import com.lanravo.BlankInputWatcher;
import com.lanravo.ConnectionStatus;
import com.lanravo.AvailableFundsHelpClickListener;
import com.lanravo.FeeParams;
import com.lanravo.FieldValidator;
import com.lanravo.PreferenceStore;
import com.lanravo.ResourceIds;
import com.lanravo.FormatUtils;
import com.lanravo.WithdrawAmountHelpClickListener;
import com.lanravo.WithdrawAmountTextWatcher;
import com.lanravo.WithdrawBalanceHelpClickListener;
import com.lanravo.WithdrawCancelListener;
import com.lanravo.WithdrawCloseListener;
import com.lanravo.WithdrawInfoCallback;
import com.lanravo.WithdrawNextClickListener;
import com.lanravo.WithdrawPhoneHelpListener;
import com.lanravo.WithdrawResponseCallback;
import com.lanravo.WithdrawSsnHelpListener;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity that presents a user with the opportunity to withdraw money from
 * his account.
 */
public class WithdrawActivity extends LanravoBaseActivity
{
  static
  {
    WithdrawActivity.class.getName();
  }
  
  /** The id of the outstanding network request. */
  private int requestId;
  
  /** The parameters of the current withdrawal request. */
  private FeeParams withdrawRequest;
  
  /** The amount available for withdrawal. */
  private double balance;
  
  /** Loading view. */
  private View loadingView;
  
  /** Loaded data view. */
  private View loadedView;

  /** The amount under which the withdrawal fee applies. */
  private double minAmount;
  
  /** The fee amount that applies if a user is attempting to withdraw less than minAmount. */
  private double feeAmount;
  
  /** Flag to refresh data again on a screen rotate. */
  private boolean refreshPending;
  
  /** Top of view text. */
  private TextView headerText;
  
  /**
   * Widget references are rebound after every setContentView, so none may be kept across a
   * configuration change; the form fields stay null until bindFormFields has run.
   */
  private EditText ssnField;
  private EditText phoneField;
  private EditText amountField;
  private EditText firstNameField;
  private EditText lastNameField;
  private EditText zipField;
  private EditText addressField;
  private EditText address2Field;
  /**
   * Set only through setUser; setupViews binds the form fields only when it is non-null.
   */
  private User user;
  private TextView balanceText;
  private TextView availableText;
  private TextView feeDisclaimerText;
  private Button cancelButton;
  private Button confirmButton;
  
  /** The current state of the view */
  private WithdrawState state = WithdrawState.DEFAULT;
  
  // these fields are used to persist the state of the selected data fields
  // the view is unbound on an orientation change so that we can use different
  // layouts
  // since we are using different layouts, there is no guarantee that the widgets
  // will be bound to the same objects
  // thus we have to store the text so that we can rebind the data later
  private String savedAddress = "";
  private String savedAddress2 = "";
  /**
   * Unlike the form strings, these three start out null until onConfigChange or clearRetryPending
   * fills them.
   */
  private String savedAmountText;
  private String savedAvailableText;
  private String savedBalanceText;
  private String savedFirstName = "";
  private String savedLastName = "";
  private String savedPhone = ""; 
  private String savedSsn = "";
  private String savedZip = "";
  
  /** The phone help icon */
  private ImageView phoneHelpIcon;

  /** The default withdraw view */
  private View defaultContainer;
  
  /** Contains all of the withdrawal information fields */
  private View informationContainer;

  /**
   * These static getters and setters read or write one private field of the given activity; each
   * setter returns the value it stored.
   */
  public static double getBalance(WithdrawActivity activity)
  {
    return activity.balance;
  }

  public static double setMinAmount(WithdrawActivity activity, double minAmount)
  {
    activity.minAmount = minAmount;
    return minAmount;
  }

  public static User setUser(WithdrawActivity activity, User user)
  {
    activity.user = user;
    return user;
  }

  public static String setSavedFirstName(WithdrawActivity activity, String firstName)
  {
    activity.savedFirstName = firstName;
    return firstName;
  }

  public static boolean setRefreshPending(WithdrawActivity activity, boolean refreshPending)
  {
    activity.refreshPending = true;
    return true;
  }

  public static double getMinAmount(WithdrawActivity activity)
  {
    return activity.minAmount;
  }

  public static double setBalance(WithdrawActivity activity, double balance)
  {
    activity.balance = balance;
    return balance;
  }

  public static String setSavedLastName(WithdrawActivity activity, String lastName)
  {
    activity.savedLastName = lastName;
    return lastName;
  }

  public static double getFeeAmount(WithdrawActivity activity)
  {
    return activity.feeAmount;
  }

  public static double setFeeAmount(WithdrawActivity activity, double feeAmount)
  {
    activity.feeAmount = feeAmount;
    return feeAmount;
  }

  public static String setSavedZip(WithdrawActivity activity, String zip)
  {
    activity.savedZip = zip;
    return zip;
  }

  public static TextView getAvailableText(WithdrawActivity activity)
  {
    return activity.availableText;
  }

  public static String setSavedAddress(WithdrawActivity activity, String address)
  {
    activity.savedAddress = address;
    return address;
  }

  public static EditText getAmountField(WithdrawActivity activity)
  {
    return activity.amountField;
  }

  public static String setSavedAddress2(WithdrawActivity activity, String address2)
  {
    activity.savedAddress2 = address2;
    return address2;
  }

  public static WithdrawState getState(WithdrawActivity activity)
  {
    return activity.state;
  }

  /**
   * Validates the entered amount and moves on to the information form.
   */
  public static void validateAmount(WithdrawActivity activity)
  {
    String amountText = activity.amountField.getText().toString();
    
    if (amountText != null && amountText.length() != 0)
    {
      // strip the formatting and read the amount in cents
      double amount = Double.parseDouble(activity.amountField.getText().toString().replaceAll("\\D", "")) / 100.0;
      // The balance is rounded to cents before comparing: a balance of 12.345 becomes
      // Math.round(1234.5) / 100 = 12.35, and a field showing "$12.34" yields the digits 1234 and
      // an amount of 12.34, which passes this check.
      double available = Math.round(activity.balance * 100.0) / 100.0;
      
      // Over the available amount: the error icon is set both as a right-hand compound drawable
      // and as the setError icon, and focus returns to the amount field.
      if (amount > available)
      {
        String error = activity.getResources().
            getString(ResourceIds.getStringId(activity, "lanravo_withdraw_amount_error"));
        activity.amountField.setCompoundDrawablesWithIntrinsicBounds(0, 0,
            ResourceIds.getDrawableId(activity, "lanravo_indicator_input_error"), 0);
        activity.amountField.setError(error,
            activity.getResources().getDrawable(ResourceIds.getDrawableId(activity, "lanravo_indicator_input_error")));
        activity.amountField.requestFocus();
        activity.showKeyboard(activity.amountField);
      }
      else if (amount <= activity.feeAmount)
      {
        // The amount must be strictly greater than the fee, so with a fee of 1.00 an amount of
        // exactly 1.00 is rejected and the message includes the formatted fee.
        String feeText = FormatUtils.formatCurrency(activity.feeAmount);
        String error = activity.getResources().
            getString(ResourceIds.getStringId(activity, "lanravo_withdraw_amount_error_fee"), feeText);
        activity.amountField.setCompoundDrawablesWithIntrinsicBounds(0, 0,
            ResourceIds.getDrawableId(activity, "lanravo_indicator_input_error"), 0);
        activity.amountField.setError(error);
        activity.amountField.requestFocus();
        activity.showKeyboard(activity.amountField);
      }
      else
      {
        // Each successful pass creates a new request, so going back and entering a different
        // amount discards any params gathered before.
        activity.withdrawRequest = new FeeParams();
        
        // The fee is charged only strictly below the threshold: with minAmount 20.00, 19.99
        // carries the fee and 20.00 does not.
        if (amount < activity.minAmount)
        {
          activity.withdrawRequest.setFee(activity.feeAmount);
        }
        
        // The threshold is recorded whether or not the fee applies.
        activity.withdrawRequest.setFeeThreshold(activity.minAmount);
        activity.withdrawRequest.params.put("amount", amount);
        
        // Moving to INFORMATION hides the amount container and shows the form; onBackPressed
        // reverses this.
        activity.state = WithdrawState.INFORMATION;
        activity.hideKeyboard(activity.amountField);
        activity.defaultContainer.setVisibility(View.GONE);
        activity.informationContainer.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      // An empty amount field gets its own error and never reaches the parsing above.
      String error = activity.getResources().
          getString(ResourceIds.getStringId(activity, "lanravo_withdraw_error_missing_amount"));
      activity.amountField.setCompoundDrawablesWithIntrinsicBounds(0, 0,
          ResourceIds.getDrawableId(activity, "lanravo_indicator_input_error"), 0);
      activity.amountField.setError(error);
      activity.amountField.requestFocus();
      activity.showKeyboard(activity.amountField);
    }
  }

  /**
   * Validates the information form and moves on to the confirmation view.
   */
  public static void validateInformation(WithdrawActivity activity)
  {
    // The checks are nested so that they stop at the first failing field, in the order first name,
    // last name, address, zip, SSN, phone; only one error is shown at a time.
    boolean valid = true;
    
    FieldValidator firstNameValidator = new FieldValidator(activity.firstNameField.getText().toString());
    firstNameValidator.required = true;
    
    if (!firstNameValidator.validate())
    {
      int id = ResourceIds.getStringId(activity, "lanravo_withdraw_firstname_error");
      activity.firstNameField.setError(activity.getResources().getString(id));
      activity.firstNameField.requestFocus();
      valid = false;
    }
    else
    {
      FieldValidator lastNameValidator = new FieldValidator(activity.lastNameField.getText().toString());
      lastNameValidator.required = true;
      
      if (!lastNameValidator.validate())
      {
        int id = ResourceIds.getStringId(activity, "lanravo_withdraw_lastname_error");
        activity.lastNameField.setError(activity.getResources().getString(id));
        activity.lastNameField.requestFocus();
        valid = false;
      }
      else
      {
        FieldValidator addressValidator = new FieldValidator(activity.addressField.getText().toString());
        addressValidator.required = true;
        
        if (!addressValidator.validate())
        {
          int id = ResourceIds.getStringId(activity, "lanravo_withdraw_address_error");
          activity.addressField.setError(activity.getResources().getString(id));
          activity.addressField.requestFocus();
          valid = false;
        }
        else
        {
          FieldValidator zipValidator = new FieldValidator(activity.zipField.getText().toString());
          zipValidator.required = true;
          
          if (!zipValidator.validate())
          {
            int id = ResourceIds.getStringId(activity, "lanravo_withdraw_zip_error");
            activity.zipField.setError(activity.getResources().getString(id));
            activity.zipField.requestFocus();
            valid = false;
          }
          else
          {
            // The SSN is reduced to digits before checking, so "123-45-6789" passes as the nine
            // digits 123456789, while eight or ten digits fail.
            FieldValidator ssnValidator = new FieldValidator(
                FormatUtils.digitsOnly(activity.ssnField.getText().toString())).setMinLength(9).setMaxLength(9);
            ssnValidator.numericOnly = true;
            
            if (!ssnValidator.validate())
            {
              int id = ResourceIds.getStringId(activity, "lanravo_withdraw_ssn_error");
              activity.ssnField.setError(activity.getResources().getString(id));
              activity.ssnField.requestFocus();
              valid = false;
            }
            else if (!new FieldValidator(activity.phoneField.getText().toString()).setMinLength(10).setMaxLength(10).validate())
            {
              // This check runs on the raw phone text, which must be exactly 10 characters long;
              // the stored value below is reduced to digits.
              activity.phoneField.requestFocus();
              activity.phoneField.setError(activity.getResources().
                  getString(ResourceIds.getStringId(activity, "lanravo_i10_error_phone")));
              valid = false;
            }
          }
        }
      }
    }
    
    // Writes into the request created by validateAmount, so this step relies on an amount having
    // been accepted first; the second address line is never validated and is copied as entered.
    if (valid)
    {
      activity.withdrawRequest.params.put("zip", activity.zipField.getText().toString());
      activity.withdrawRequest.params.put("firstName", activity.firstNameField.getText().toString());
      activity.withdrawRequest.params.put("lastName", activity.lastNameField.getText().toString());
      activity.withdrawRequest.params.put("street", activity.addressField.getText().toString());
      activity.withdrawRequest.params.put("street2", activity.address2Field.getText().toString());
      activity.withdrawRequest.params.put("ssn", FormatUtils.digitsOnly(activity.ssnField.getText().toString()));
      activity.withdrawRequest.params.put("phone", FormatUtils.digitsOnly(activity.phoneField.getText().toString()));
      
      // The confirm step reuses the default container: the amount field is locked and given a
      // transparent background, and the header and button texts switch to their confirm strings.
      activity.state = WithdrawState.CONFIRM;
      activity.hideKeyboard(activity.amountField);
      
      activity.headerText.setText(ResourceIds.getStringId(activity, "lanravo_i4_withdraw_confirm_header"));
      activity.confirmButton.setText(ResourceIds.getStringId(activity, "lanravo_i4_withdraw"));
      
      activity.amountField.setFocusable(false);
      activity.amountField.setEnabled(false);
      activity.amountField.setBackgroundColor(activity.getResources().
          getColor(android.R.color.transparent));
      
      activity.defaultContainer.setVisibility(View.VISIBLE);
      activity.informationContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Lets code outside the class re-render the disclaimer after changing the fee values or the
   * state.
   */
  public static void refreshFeeDisclaimer(WithdrawActivity activity)
  {
    activity.updateFeeDisclaimer();
  }

  public static User getUser(WithdrawActivity activity)
  {
    return activity.user;
  }

  /**
   * Asks for the cash PIN if the user requires it for withdrawals.
   */
  public static void requirePinIfNeeded(WithdrawActivity activity)
  {
    // The preference defaults to true, so a user with no stored value is asked for the PIN.
    if (PreferenceStore.getInstance(activity).getBoolean(activity.getCurrentUser(), "PIN_REQ_WITHDRAW", true))
    {
      Intent intent = new Intent(activity, CashPinActivity.class);
      intent.putExtra("action", "requirePin");
      // Request code 1 is the one onActivityResult checks for this PIN screen.
      activity.startActivityForResult(intent, 1);
    }
  }

  public static int getRequestId(WithdrawActivity activity)
  {
    return activity.requestId;
  }
  
  /**
   * Initializes the class's view elements.
   */
  @Override
  public final void checkLanravoEnabled(final Bundle savedInstanceState)
  {
    // The layout must be set before clearAdapters looks up views by name, and setupViews needs
    // those references bound.
    super.checkLanravoEnabled(savedInstanceState);

    setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_withdraw"));
    
    clearAdapters();
    setupViews();
  }
  
  /**
   * Handles a configuration change.
   */
  @Override
  public final void onConfigChange(final Configuration newConfig)
  {
    super.onConfigChange(newConfig);
    
    // save the data that we need to keep after the switch
    savedBalanceText = balanceText.getText().toString();
    savedAvailableText = availableText.getText().toString();
    savedAmountText = amountField.getText().toString();
    // The form fields are null until bindFormFields has run, so their texts are saved only after
    // that.
    if (firstNameField != null)
    {
      savedFirstName = firstNameField.getText().toString();
      savedLastName = lastNameField.getText().toString();
      savedAddress = addressField.getText().toString();
      savedAddress2 = address2Field.getText().toString();
      savedZip = zipField.getText().toString();
      savedSsn = ssnField.getText().toString();
      savedPhone = phoneField.getText().toString();
    }
    
    // Inflating the layout again creates new widgets, so every reference is rebound and the saved
    // texts are put back by setupViews.
    setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_withdraw"));
    
    clearAdapters();
    setupViews();
    
    // fix up the views depending on which state we were in
    switch (state)
    {
      // setupViews has already set the containers for each state; this switch adds the focus and
      // locking that the new widgets lack.
      case DEFAULT:
        informationContainer.setVisibility(View.GONE);
        break;
        
      // The information form gets focus on its first field with the keyboard hidden.
      case INFORMATION:
        defaultContainer.setVisibility(View.GONE);
        hideKeyboard(amountField);
        
        // focus on the first information field
        firstNameField.requestFocus();
        
        break;
        
      // The new amount field starts editable, so the confirm-step locking, header and button text
      // are applied again.
      case CONFIRM:
        informationContainer.setVisibility(View.GONE);
        
        amountField.setFocusable(false);
        amountField.setEnabled(false);
        
        headerText.setText(ResourceIds.getStringId(this, "lanravo_i4_withdraw_confirm_header"));
        confirmButton.setText(ResourceIds.getStringId(this, "lanravo_i4_withdraw"));
        amountField.setBackgroundColor(getResources().
            getColor(android.R.color.
                transparent));
        break;
    }
    
    // retryPending is inherited state; the branches choose between showing the loading panel, the
    // loaded panel, or hiding both.
    if (retryPending)
    {
      markRetryPending();
    }
    else if (refreshPending)
    {
      clearRetryPending();
    }
    else // we're just doing a config change, hide the loading view.
    {
      hideLoading();
    }
  }

  /**
   * Cancels the outstanding request when the views are released.
   */
  @Override
  public final void releaseViews()
  {
    super.releaseViews();
    
    // Cancels whichever request was started last, since handleRetry and initUserTypeHelper both
    // store their id in requestId.
    NetworkTaskManager.getInstance(this).cancelRequest(requestId);
  }

  /**
   * Binds the view references of the current layout.
   */
  private void clearAdapters()
  {
    // Looks up each view by resource name in the layout just set; it must run after every
    // setContentView or the fields keep pointing at the discarded widgets.
    loadingView = findViewByName("lanravoLoadingView");
    loadedView = findViewByName("lanravoLoadedView");
    findViewByName("lanravoWithdrawContainerView");
    defaultContainer = findViewById(ResourceIds.getViewId(this, "lanravoWithdrawDefaultContainer"));
    balanceText = (TextView) findViewByName("lanravoWithdrawBalance");
    availableText = (TextView) findViewByName("lanravoAvailableWithdraw");
    amountField = (EditText) findViewByName("lanravoWithdrawAmount");
    headerText = (TextView) findViewByName("lanravoWithdrawDefaultHeader");
    informationContainer = findViewById(ResourceIds.getViewId(this, "lanravoWithdrawInformationContainer"));
    feeDisclaimerText = (TextView) findViewByName("lanravoFeeDisclaimer");
    cancelButton = (Button) findViewByName("lanravoCancelButton");
    confirmButton = (Button) findViewByName("lanravoConfirmButton");

  }

  /**
   * Handles the initial bindings for all of the views.
   */
  private void setupViews()
  {
    // fill in the default data for these fields
    balanceText.setText(savedBalanceText);
    // Puts back the texts saved before the layout was replaced.
    availableText.setText(savedAvailableText);
    amountField.setText(savedAmountText);
    
    // With a refresh pending, the loaded panel is shown and filled right away.
    if (refreshPending)
    {
      clearRetryPending();
    }
    
    findViewByName("lanravoWithdrawBalanceAmountHelp").
        setOnClickListener(new WithdrawBalanceHelpClickListener(this));
    findViewByName("lanravoWithdrawAvailableFundsHelp").
        setOnClickListener(new AvailableFundsHelpClickListener(this));
    findViewByName("lanravoWithdrawAmountHelp").
        setOnClickListener(new WithdrawAmountHelpClickListener(this));
    // A new watcher is attached to each newly inflated amount field.
    amountField.
        addTextChangedListener(new WithdrawAmountTextWatcher(this, this, false));
    
    // The form fields are bound only once a user has been set; without one they stay null.
    if (user != null)
    {
      bindFormFields();
    }

    // show the containers that belong to the current state
    switch (state)
    {
      // Each state maps to one visible container: DEFAULT and CONFIRM use the amount container,
      // INFORMATION the form.
      case DEFAULT:
        defaultContainer.setVisibility(View.VISIBLE);
        informationContainer.setVisibility(View.GONE);
        break;
      case INFORMATION:
        defaultContainer.setVisibility(View.GONE);
        informationContainer.setVisibility(View.VISIBLE);
        break;
      case CONFIRM:
        defaultContainer.setVisibility(View.VISIBLE);
        informationContainer.setVisibility(View.GONE);
        break;
    }
    
  }

  /**
   * Binds the form fields that live as part of the separate form container.
   */
  private void bindFormFields()
  {
    // With no current user the activity closes instead of binding the form.
    if (getCurrentUser() == null)
    {
      finish();
    }
    else
    {
      firstNameField = (EditText) findViewByName("lanravoWithdrawFirstName");
      lastNameField = (EditText) findViewByName("lanravoWithdrawLastName");
      addressField = (EditText) findViewByName("lanravoWithdrawAddress");
      address2Field = (EditText) findViewByName("skillzWithdrawAddress2");
      zipField = (EditText) findViewByName("lanravoWithdrawZip");
      ssnField = (EditText) findViewByName("lanravoWithdrawSSN");
      ssnField.addTextChangedListener(new BlankInputWatcher());
      phoneField = (EditText) findViewByName("lanravoCreateAccountPhone");
      phoneHelpIcon = (ImageView) findViewByName("lanravoCreateAccountPhoneHelp");
      phoneHelpIcon.setOnClickListener(new WithdrawPhoneHelpListener(this));

      // populate the fields with whatever data has been saved so far
      firstNameField.setText(savedFirstName);
      // The saved strings start empty and are updated in onConfigChange, so a rotation keeps what
      // was typed.
      lastNameField.setText(savedLastName);
      addressField.setText(savedAddress);
      address2Field.setText(savedAddress2);
      zipField.setText(savedZip);
      ssnField.setText(savedSsn);
      phoneField.setText(savedPhone);
      
      // The SSN help listener is attached each time the form is bound.
      findViewByName("lanravoWithdrawSSNHelp").
        setOnClickListener(new WithdrawSsnHelpListener(this));
    }
  }

  /**
   * Sets the fee text
   */
  private void updateFeeDisclaimer()
  {
    // The disclaimer depends on state: the fee notice in DEFAULT, nothing in INFORMATION, and the
    // processing-time notice in CONFIRM.
    switch (state)
    {
      case DEFAULT:
        // A zero fee hides the disclaimer entirely; any other value shows the formatted notice.
        if (feeAmount == 0d) // there are no fees for the withdrawal
        {
          feeDisclaimerText.setText("");
          feeDisclaimerText.setVisibility(View.GONE);
        }
        else
        {
          String minText = FormatUtils.formatCurrency(minAmount);
          String feeText = FormatUtils.formatCurrency(feeAmount);

          // The format arguments are the fee first, then the threshold, for example 1.00 and
          // 20.00.
          Object[] strings = {feeText, minText};
          int id = ResourceIds.getStringId(this, "lanravo_withdraw_fee_disclaimer");
          feeDisclaimerText.setText(getResources().getString(id, strings));
        }
        
        break;
        
      case INFORMATION:
        feeDisclaimerText.setText("");
        break;
        
      case CONFIRM:
        feeDisclaimerText.setText(getResources().
            getString(ResourceIds.
                getStringId(this, "lanravo_i4_withdraw_time_disclaimer")));
        break;
    }
  }

  /**
   * Determines whether to get fresh data.
   * 
   * @return true if it does; false if it does not
   */
  @Override
  protected final boolean shouldRefreshData()
  {
    // Data is fetched again only while refreshPending is set.
    return refreshPending;
  }

  /**
   * Hides the loaded views and shows the loading view.
   */
  @Override
  protected final void markRetryPending()
  {
    super.clearRetryPending();

    // The confirm button stays disabled while loading, so the next step cannot start without data.
    confirmButton.setEnabled(false);
    loadedView.setVisibility(View.GONE);
    feeDisclaimerText.setVisibility(View.GONE);
    loadingView.setVisibility(View.VISIBLE);
  }
 
  /**
   * Handles an error and hides the loading views.
   */
  @Override
  public final void handleError(final int errorCode, final String errorJson, final boolean enableRetry)
  {
    // Any error leaves both panels hidden and the confirm button disabled.
    super.handleError(errorCode, errorJson, enableRetry);
    hideLoading();
  }

  /**
   * Hides the loading views.
   */
  private void hideLoading()
  {
    // Both panels are hidden here, unlike clearRetryPending, which shows the loaded one.
    confirmButton.setEnabled(false);
    loadedView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
  }
  
  /**
   * Does cleanup and shows views.
   * 
   */
  @Override
  public final void clearRetryPending()
  {
    super.clearRetryPending();

    // Runs before the user check below; bindFormFields itself closes the activity when there is no
    // current user.
    bindFormFields(); 

    loadedView.setVisibility(View.VISIBLE);
    feeDisclaimerText.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);

    if (getCurrentUser() == null)
    {
      finish();
    }
    else
    {
      // The amount field is looked up again so that later calls use the widget of the current
      // layout.
      amountField =
            (EditText) findViewByName("lanravoWithdrawAmount");
      
      // The total balance comes from the current user, while the available text shows the balance
      // field; the total text is also saved for the next rotation.
      balanceText.setText(FormatUtils.
          formatCurrency(getCurrentUser().balance));
      
      // save off the balance text so it survives a configuration change
      savedBalanceText = balanceText.getText().toString();
      
      
      availableText.setText(FormatUtils.formatCurrency(balance));          
      // Focus and keyboard go to the amount only while it is being edited, and the keyboard opens
      // only in portrait.
      if (state == WithdrawState.DEFAULT)
      {
        amountField.requestFocus(); // don't request focus unless we're editing
        
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
          showKeyboard(amountField);
        }
      }              
      
      // Listeners are attached only once data has loaded, and the confirm button is enabled last,
      // after the disclaimer has been rendered.
      cancelButton.setOnClickListener(new WithdrawCloseListener(this));
      
      updateFeeDisclaimer();
      confirmButton.setEnabled(true);
      confirmButton.setOnClickListener(new WithdrawNextClickListener(this));
      
    }
    
  }

  /**
   * Requests the withdrawal information from the server.
   */
  @Override
  protected final void handleRetry()
  {
    // Fetches the withdrawal info with no parameters; the id is kept so releaseViews can cancel
    // the request.
    super.handleRetry();

    HashMap<String, Object> params = new HashMap<>();
    
    requestId = NetworkTaskManager.getInstance(this).
        performRequest(NetworkTaskManager.RequestType.PAYMENT_WITHDRAW_INFO,
           new WithdrawInfoCallback(this), params);
  }

  /**
   * Finishes the activity depending on the results of started activities.
   * 
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The two request-code checks are independent, so a single result can meet either one.
    super.onActivityResult(requestCode, resultCode, data);
    
    // A non-cancelled result from request 1901 is passed on to this activity's caller before
    // closing.
    if (requestCode == 1901 && resultCode != RESULT_CANCELED)
    {
      setResult(resultCode);
      finish();
    }
    
    // For the PIN request (code 1), any result other than 1 or 2 closes the withdrawal screen.
    if (requestCode == 1
        && resultCode != 1
        && resultCode != 2)
    {
      finish();
    }
  }
  
  /**
   * Convenience method to hide the keyboard.
   * 
   * @param field
   *          The EditText field whose window the keyboard belongs to.
   */
  private void hideKeyboard(EditText field)
  {
    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
        hideSoftInputFromWindow(field.getWindowToken(), 0);
  }
  
  /**
   * Convenience method to open the keyboard.
   * 
   * @param field
   *          The EditText field to focus on and obtain keyboard focus.
   */
  private void showKeyboard(EditText field)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    // The keyboard is forced open only on screens denser than medium; low- and medium-density
    // displays never get it.
    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    // do not open the keyboard on low and medium density screens
    if (metrics.densityDpi != DisplayMetrics.DENSITY_LOW
          && metrics.densityDpi != DisplayMetrics.DENSITY_MEDIUM)
    {
      ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
        .showSoftInput(field, InputMethodManager.SHOW_FORCED);
    }
  }

  /**
   * Sends the withdrawal request to the server.
   */
  public final void initUserTypeHelper()
  {
    // The submit is tracked before the connectivity check, so it is counted even when nothing is
    // sent.
    AppUtils.trackEvent((Context) this, "Withdraw Submit", (Map) null);
    
    // Without a network only a message dialog appears and withdrawRequest is not sent.
    if (ConnectionStatus.isNetworkConnected(this))
    {
      // bring up dialog
      ProgressDialog getting = ProgressDialog
          .show(this, null,
                getString
                    (ResourceIds.getStringId(this, "lanravo_withdraw_executing")));
      // The progress dialog can be cancelled, and the cancel listener and response callback both
      // receive it.
      getting.setCancelable(true);
      
      getting.setOnCancelListener(new WithdrawCancelListener(this));
      
      //  send info to server
      requestId = NetworkTaskManager
          .getInstance(this)
            .performRequest(NetworkTaskManager.RequestType.PAYMENT_WITHDRAW_REQUEST,
                    new WithdrawResponseCallback(this, getting),
                 withdrawRequest.params);
    }
    else // connectivity missing
    {
      // The title and message strings are looked up by resource name.
      AppUtils.createMessageDialog
                (this, ResourceIds
                    .getString(this, "lanravo_network_required_title"),
                ResourceIds.getString(this, "lanravo_network_required_message"))
          .show();
    }

  }

	/**
	 * Steps back through the withdrawal states.
	 */
  @Override
  public void onBackPressed()
  {
    // Back steps through the states in reverse: CONFIRM to INFORMATION, INFORMATION to DEFAULT,
    // and only DEFAULT leaves the activity.
    switch (state)
    {
      case DEFAULT:
        super.onBackPressed();
        break;
      case INFORMATION:
        defaultContainer.setVisibility(View.VISIBLE);
        informationContainer.setVisibility(View.GONE);
        
        // Returning to DEFAULT makes the amount editable again; the disclaimer switches back to
        // the fee notice.
        state = WithdrawState.DEFAULT;
        
        amountField.requestFocus();
        
        // show the keyboard again
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
          showKeyboard(amountField);
        }
        
        updateFeeDisclaimer();
        
        break;
      // The amount field is made focusable and enabled again so that it can be edited once the
      // user goes back to DEFAULT.
      case CONFIRM:
        defaultContainer.setVisibility(View.GONE);
        informationContainer.setVisibility(View.VISIBLE);
        
        state = WithdrawState.INFORMATION;
        
        amountField.setFocusable(true);
        amountField.setEnabled(true);
        
        updateFeeDisclaimer();
        
        break;
    }
  }
  
  /**
   * @return the withdraw navigation title
   */
  @Override
  public final String getNavTitle()
  {
    return ResourceIds.getString(this, "lanravo_i5_nav_withdraw");
  }
  
  /**
   * Used to track the state of the withdraw screen
   */
  public enum WithdrawState
  {
    /**
     * The three steps of the flow; validateAmount and validateInformation advance through them and
     * onBackPressed reverses them.
     */
    DEFAULT, INFORMATION, CONFIRM;
  }
  
}
