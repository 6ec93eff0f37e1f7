/*
 * Runs the cash deposit screen. It loads deposit offers from the server and lets the user pick an
 * amount in a gallery (portrait) or a snapping list (landscape), then pay with a stored card, a
 * newly entered card or PayPal. One FeeParams request map builds up over the session: the JSON
 * format when the screen starts, the device session ID from the DeviceCollector run, then the
 * amount, offer and either card fields or a PayPal pay key. submitDeposit sends that map, and
 * static helpers such as showDepositSuccess and handleDepositFailure act on the outcome. The
 * payment mode and the stored/new card flags decide which fields are sent and whether submit is
 * enabled. The listener and callback classes reach most state through the static getters and
 * setters at the end, so views must be looked up before adapters and listeners are wired.
 */
package com.lanravo.android.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kount.devicecollector.DeviceCollector;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfAdaptivePayment;
import com.paypal.android.sdk.payments.S;
import android.animation.Animator;
import android.animation.AnimatorSet;
import com.lanravo.ApiResponse;
import com.lanravo.AppUtils;
import com.lanravo.CardInfo;
import com.lanravo.ClientProperties;
import com.lanravo.ConnectionStatus;
import com.lanravo.DepositAmountFocusListener;
import com.lanravo.DepositAnimationListener;
import com.lanravo.DepositCancelListener;
import com.lanravo.DepositCheckoutClickListener;
import com.lanravo.DepositDisabledSubmitListener;
import com.lanravo.DepositFadeInListener;
import com.lanravo.DepositFadeListener;
import com.lanravo.DepositLoadCallback;
import com.lanravo.DepositBonusOfferAdapter;
import com.lanravo.DepositPayPalListener;
import com.lanravo.DepositSaveCardToggleListener;
import com.lanravo.DepositSubmitCallback;
import com.lanravo.DepositSubmitListener;
import com.lanravo.DepositTransitionListener;
import com.lanravo.DepositVisaEntryListener;
import com.lanravo.FeeParams;
import com.lanravo.DeviceCollectorListener;
import com.lanravo.Environment;
import com.lanravo.NewVisaClickListener;
import com.lanravo.OfferSelectedListener;
import com.lanravo.PaymentConfig;
import com.lanravo.PaymentParams;
import com.lanravo.Prize;
import com.lanravo.PreferenceStore;
import android.animation.ObjectAnimator;
import com.lanravo.ResourceIds;
import com.lanravo.VisaDisabledClickListener;
import com.lanravo.VisaFormHideListener;
import com.lanravo.VisaFormShowListener;
import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;
import com.lanravo.android.client.ui.views.SnappingListView;
import com.lanravo.android.client.ui.views.StoppableGallery;
import com.lanravo.android.io.NetworkTaskManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositActivity extends LanravoBaseActivity {
  // <editor-fold defaultstate="collapsed" desc="Activity Result Codes">
  static final int PIN_ACTION = 1;
  /**
   * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
   * must stay distinct from the other two.
   */
  static final int DEPOSIT_SUCCESS_ACTION = 1925;
  static final int PAYPAL_ACTION = 1945;
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Enums">
  public enum PaymentMode {
    DEFAULT,
    NEW_VISA,
  }

  public enum ViewTransition {
    SHOW_NEW_VISA_FROM_DEFAULT,
    SHOW_DEFAULT_FROM_NEW_VISA
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="State Flags">
  private PaymentMode paymentMode = PaymentMode.DEFAULT;
  /**
   * Set to true through setNewPaymentInfo; while true, returning to DEFAULT mode does not switch
   * back to the stored card.
   */
  private boolean newPaymentInfo;
  /**
   * Becomes true in applyStoredPaymentInfo once the server reports a saved card.
   */
  private boolean hasStoredPaymentInfo;
  /**
   * Whether the deposit uses the saved card; buildDepositParams reads it to choose between sending
   * useStoredPaymentInfo=true and sending the card fields. setPaymentMode turns it off for
   * NEW_VISA and back on for DEFAULT when allowed.
   */
  private boolean useStoredPaymentInfo;
  /**
   * Set to true when PayPal returns RESULT_OK. It then picks the PayPal branch in
   * buildDepositParams, the PAYMENT_DEPOSIT_PAYPAL request type and the PayPal analytics label.
   */
  private boolean usingPayPal;
  private boolean cardEntryEnabled = true;
  private boolean payPalEnabled = true;
  private boolean galleryEnabled = true;
  /**
   * Lets clearRetryPending preselect the second offer on the first load only, so later reloads
   * keep the user's choice.
   */
  private boolean firstLoad = true;
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="View References">
  private View loadingView;
  /**
   * loadedView and loadingView are swapped by markRetryPending and clearRetryPending, so exactly
   * one of them is visible at a time.
   */
  private View loadedView;

  /**
   * Only the gallery is looked up in portrait, and only the list and its containers in landscape;
   * each use is guarded by isLandscape().
   */
  private StoppableGallery amountGallery;
  private SnappingListView amountListView;
  private View amountListContainer;
  private View detailsContainer;

  private AmountViews amountViews;
  private PaymentTypeViews paymentTypeViews;
  private NewVisaViews newVisaViews;

  private CheckBox rememberPaymentCheckBox;
  private Button submitButton;
  private View submitOverlayView;

  private View paypalButton;

  private View paymentSelectView;
  private View visaExistingView;
  private TextView visaExistingText;

  private CollapsedCreditCardEntry cardEntry;
  private View cardEntryContainer;

  private View rememberPaymentLabel;
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Offer Data">
  private Prize selectedOffer;
  /**
   * Saved-card data kept for the listener classes through the static getter and setter;
   * applyStoredPaymentInfo takes its CardInfo as an argument instead.
   */
  private CardInfo storedPaymentInfo;
  private DepositCheckoutClickListener offerTracker;
  /**
   * The adapter is built over this same list instance, so refilling it in place (parseOffers) and
   * calling notifyDataSetChanged updates the views without a new adapter.
   */
  private List<Prize> offers = new ArrayList<>();
  private DepositBonusOfferAdapter offerAdapter;
  // </editor-fold>

  private FeeParams depositRequest;
  /**
   * Starts as a default config (mock environment, skipCreditCard true) until setPaypalConfig
   * replaces it with one parsed from the server.
   */
  private PayPalConfig paypalConfig = new PayPalConfig((byte) 0);
  /**
   * IDs returned by NetworkTaskManager; loadOffers uses offersRequestId to cancel a pending load
   * before starting a new one.
   */
  private int offersRequestId;
  private int depositRequestId;

  private String sessionId;
  private String merchantId;
  private String collectorUrl;

  private int attemptCount = 0;
  /**
   * Shared across the whole screen: each entry stays in the map once put, and every trackEvent
   * call sends the whole map. Example: after submitDeposit, later events still carry "Payment
   * Method".
   */
  private final Map<String,String> analyticsParams = new HashMap<String,String>();

  private AdapterView.OnItemSelectedListener itemSelectedListener = new OfferSelectedListener(this);

  /**
   * Needs merchantId, collectorUrl and sessionId set through their static setters, and
   * depositRequest already created in checkLanravoEnabled. Collection starts under sessionId, and
   * the same ID goes into the deposit request so both can be matched.
   */
  public static void collectDeviceData(DepositActivity context) {
    DeviceCollector collector = new DeviceCollector(context);
    collector.setMerchantId(DepositActivity.getMerchantId(context));
    collector.setCollectorUrl(DepositActivity.getCollectorUrl(context));
    collector.setStatusListener(new DeviceCollectorListener(context));
    collector.collect(context.sessionId);
    DepositActivity.getDepositRequest(context).params.put("sessionId", context.sessionId);
  }

  /**
   * Called by DeviceCollectorListener when the device data collection has ended (sent, or
   * stopped for good). The collection runs beside the screen and the deposit request already
   * carries its session ID, so there is nothing left to do.
   */
  public static void onDeviceCollectorFinished(DepositActivity activity) {
  }

  /**
   * Every event goes out with the shared analyticsParams map as its properties.
   */
  private void trackEvent(String eventName) {
    AppUtils.trackEvent(this, eventName, analyticsParams);
  }

  // <editor-fold defaultstate="collapsed" desc="Lifecycle Methods">
  @Override
  public final void checkLanravoEnabled(Bundle savedInstanceState) {
    // Order matters: the layout must be set before initUserTypeHelper finds views in it, and
    // clearAdapters uses the views that method found.
    super.checkLanravoEnabled(savedInstanceState);
    setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_deposit"));
    clearImageFilter("lanravoGOD");

    this.newPaymentInfo = false;
    this.hasStoredPaymentInfo = false;
    this.useStoredPaymentInfo = false;
    
    this.depositRequest = new FeeParams();
    this.depositRequest.params.put("format", "json");    

    initUserTypeHelper();
    clearAdapters();
  }

  /**
   * Rebuilds the layout after a configuration change, keeping the entered
   * card data, the remember-payment choice and the selected offer.
   */
  @Override
  public final void onConfigChange(Configuration newConfig) {
    super.onConfigChange(newConfig);

    // Card data and the checkbox state are read before setContentView replaces the views that hold
    // them.
    CollapsedCreditCardEntry.CardEntryData cardEntryData = this.cardEntry.getEntryData();
    boolean rememberPayment = this.rememberPaymentCheckBox.isChecked();

    setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_deposit"));
    initUserTypeHelper();
    // clearAdapters re-creates no adapter (offerAdapter already exists) but forces the checkbox
    // checked, which is why the saved rememberPayment value is reapplied after it.
    clearAdapters();
    clearRetryPending();

    // update list to select same offer as before config change
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      for(int i = 0; i < amountListView.getCount(); i++) {
        // Matching uses reference equality, which works because the same adapter and offers list
        // survive the layout rebuild.
        if(selectedOffer == amountListView.getAdapter().getItem(i)) { amountListView.setSelection(i); }
      }
    } else {
      for(int i = 0; i < amountGallery.getCount(); i++) {
        if(selectedOffer == amountGallery.getAdapter().getItem(i)) { amountGallery.setSelection(i); }
      }
    }

    this.cardEntry.setFromEntryData(cardEntryData);
    this.rememberPaymentCheckBox.setChecked(rememberPayment);

    // The new layout starts in its default state, so the card form transition is replayed to match
    // the NEW_VISA mode that was kept.
    if (this.paymentMode == PaymentMode.NEW_VISA) {
      runViewTransition(ViewTransition.SHOW_NEW_VISA_FROM_DEFAULT);
      setPaymentMode(PaymentMode.NEW_VISA);
    }

  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="UI Event Handlers">
  @Override
  public void onBackPressed() {
    // In NEW_VISA, Back returns to the amount view instead of leaving the screen.
    trackEvent("Deposit - Hit Back Button");
    
    switch (this.paymentMode) {
      case DEFAULT:
        super.onBackPressed();
        break;
      case NEW_VISA:
        runViewTransition(ViewTransition.SHOW_DEFAULT_FROM_NEW_VISA);
        setPaymentMode(PaymentMode.DEFAULT);
        break;
    }
  }

  /**
   * @return true when the amount data has already been loaded
   */
  @Override
  public final boolean shouldRefreshData() {
    // Compares the offer count with zero: for example, 3 loaded offers give true and an empty list
    // gives false.
    return this.offers.size() > 0;
  }

  /**
   * A retry reloads the offers from the server.
   */
  @Override
  protected final void handleRetry() {
    super.handleRetry();
    loadOffers();
  }

  /**
   * Shows the loading view in place of the content while a retry is waiting.
   */
  @Override
  protected final void markRetryPending() {
    super.markRetryPending();
    this.loadingView.setVisibility(View.VISIBLE);
    this.loadedView.setVisibility(View.GONE);
  }

  /**
   * Shows the content and refreshes the adapter, since the offers list may have been refilled in
   * place.
   */
  @Override
  public final void clearRetryPending() {
    super.clearRetryPending();

    this.loadingView.setVisibility(View.GONE);
    this.loadedView.setVisibility(View.VISIBLE);

    this.offerAdapter.notifyDataSetChanged();

    //set gallery to initial choice
    if (this.firstLoad) {
      // With more than two offers the second (index 1) is selected; for example, 5 offers select
      // index 1, while 2 offers keep the default selection. setSelection(1, false) selects without
      // animating the gallery.
      int offerCount = isLandscape() ? amountListView.getCount() : amountGallery.getCount();
      if (offerCount > 2) {
        if (isLandscape()) {
          amountListView.setSelection(1);
        } else {
          amountGallery.setSelection(1, false);
        }
      }
      this.firstLoad = false;
    }

  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Lifecycle Helpers">
  private void initUserTypeHelper() {
    // Views are found by resource name, and each orientation's layout holds a different amount
    // picker.
    if (isLandscape()) {
      amountListView = (SnappingListView)findViewByName("lanravoDepositAmountListView");
      amountListContainer = findViewByName("lanravoDepositAmountListViewContainer");
      detailsContainer = findViewByName("lanravoDepositDetailsContainer");
    } else {
      amountGallery = (StoppableGallery)findViewByName("lanravoDepositAmountGallery");
    }

    loadedView = findViewByName("lanravoLoadedView");
    loadingView = findViewByName("lanravoLoadingView");

    submitButton = (Button)findViewByName("lanravoSubmitButton");
    rememberPaymentCheckBox = (CheckBox)findViewByName("lanravoRememberPaymentInfo");
    rememberPaymentLabel = findViewByName("lanravoRememberPaymentInfoLabel");

    cardEntry = (CollapsedCreditCardEntry)findViewByName("lanravoCollapsedCreditCardEntry");

    paymentSelectView = findViewByName("lanravoPaymentSelect");

    visaExistingView = findViewByName("lanravoVisaExisting");
    visaExistingText = (TextView)findViewByName("lanravoVisaExistingText");

    paypalButton = findViewByName("lanravoPayPal");

    // The helper classes look up their own views, so they are built again whenever the layout is
    // replaced.
    amountViews = new AmountViews(this);
    paymentTypeViews = new PaymentTypeViews(this);
    newVisaViews = new NewVisaViews(this);

    submitOverlayView = findViewByName("lanravoSubmitButtonOverlay");
    cardEntryContainer = findViewByName("lanravoCollapsedCreditCardEntryContainer");

  }

  /**
   * Creates the offer adapter once and reattaches it to whichever amount picker the current
   * orientation shows. It then checks the remember-payment box by default and attaches fresh click
   * listeners to the new views.
   */
  private void clearAdapters() {
    if (this.offerAdapter == null) {
      this.offerAdapter = new DepositBonusOfferAdapter(this, ResourceIds.getLayoutId(this, "lanravo_i5_list_item_deposit_offer"), this.offers);
    }

    if (isLandscape()) {
      amountListView.setAdapter(offerAdapter);
      amountListView.setOnItemSelectedListener(itemSelectedListener);
    } else {
      amountGallery.setAdapter(offerAdapter);
      amountGallery.setOnItemSelectedListener(itemSelectedListener);
    }

    if (rememberPaymentCheckBox != null && rememberPaymentCheckBox.isChecked() == false) {
      rememberPaymentCheckBox.setChecked(true);
    }

    if (cardEntry != null) {
      cardEntry.setEntryEventListener(new DepositVisaEntryListener(this));
    }

    rememberPaymentLabel.setOnClickListener(new DepositSaveCardToggleListener(this));
    submitButton.setOnClickListener(new DepositSubmitListener(this));
    offerTracker = new DepositCheckoutClickListener();
    paypalButton.setOnClickListener(new DepositPayPalListener(this));
    submitOverlayView.setOnClickListener(new DepositDisabledSubmitListener(this));
    cardEntryContainer.setOnClickListener(new DepositAmountFocusListener(this));
  }

  /**
   * Makes submit usable by enabling the button and removing the overlay that catches taps on it
   * while it is disabled.
   */
  private void hideSubmitOverlayAndEnable() {
    submitButton.setEnabled(true);
    submitOverlayView.setVisibility(View.GONE);
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="View Transitions">
  public final void setPaymentMode(PaymentMode newMode) {
    // The mode is stored before the switch, so the listeners and onConfigChange see the new mode.
    this.paymentMode = newMode;

    switch (newMode) {
      case DEFAULT:
        if(!isLandscape()) {
            amountGallery.setEnabled(true);
        }
        // The saved card is used again only if one exists and the user has not entered a new one;
        // only then is submit re-enabled here.
        if (hasStoredPaymentInfo && !newPaymentInfo) {
          this.useStoredPaymentInfo = true;
          hideSubmitOverlayAndEnable();
        }
        this.offerAdapter.setAvailable(true);
        break;
      case NEW_VISA:
        // Offers are marked unavailable and the portrait gallery is disabled, so the amount cannot
        // change while the card form is shown.
        this.offerAdapter.setAvailable(false);
        if(!isLandscape()) {
          amountGallery.setEnabled(false);
        }
        // Leaving the saved card disables submit and shows the overlay until the new card entry
        // enables it again.
        if (useStoredPaymentInfo) {
          this.useStoredPaymentInfo = false;
          this.submitButton.setEnabled(false);
          this.submitOverlayView.setVisibility(View.VISIBLE);
        }
        // A card that is already complete (for example, restored after rotation) moves focus to
        // submit so the user can send it right away.
        if (this.cardEntry.isComplete()) {
          submitButton.setFocusableInTouchMode(true);
          submitButton.requestFocus();
        }
        trackEvent("Deposit - Visa Card Entry");
        break;
    }
  }

  /**
   * In landscape, the amount list slides left by its width plus left padding (for example 300 + 16
   * gives -316) while the details slide right by their width and the card form fades in. In
   * portrait, the amount and payment-type views fade out instead. The reverse transition plays
   * these values backwards, and each animation gets a listener that receives its callbacks.
   */
  public final void runViewTransition(ViewTransition transition) {
    switch (transition) {
      case SHOW_NEW_VISA_FROM_DEFAULT:
        if (isLandscape()) {
          AnimatorSet anim3 = new AnimatorSet();
          anim3.playTogether(
              ObjectAnimator.ofFloat(amountListContainer, "translationX", new float[]{0.0F, -(amountListContainer.getWidth() + amountListContainer.getPaddingLeft())}),
              ObjectAnimator.ofFloat(detailsContainer, "translationX", new float[]{0.0F, detailsContainer.getWidth()}),
              ObjectAnimator.ofFloat(newVisaViews.container, "alpha", new float[]{0.0F, 1.0F})
          );
          anim3.addListener(new DepositAnimationListener(this));
          anim3.start();
        } else {
          AnimatorSet anim1 = new AnimatorSet();
          anim1.playTogether(
              ObjectAnimator.ofFloat(amountViews.container, "alpha", new float[]{1.0F, 0.0F}),
              ObjectAnimator.ofFloat(paymentTypeViews.paymentTypeContainer, "alpha", new float[]{1.0F, 0.0F})
          );
          anim1.addListener(new DepositFadeListener(this));
          anim1.start();
        }

        break;
      case SHOW_DEFAULT_FROM_NEW_VISA:

        if (isLandscape()) {
          AnimatorSet anim = new AnimatorSet();
          anim.playTogether(
              ObjectAnimator.ofFloat(newVisaViews.container, "alpha", new float[]{1.0F, 0.0F}),
              ObjectAnimator.ofFloat(amountListContainer, "translationX", new float[]{-(amountListContainer.getWidth() + amountListContainer.getPaddingLeft()), 0.0F}),
              ObjectAnimator.ofFloat(detailsContainer, "translationX", new float[]{detailsContainer.getWidth(), 0.0F})
          );
          anim.addListener(new DepositTransitionListener(this));
          anim.start();
        } else {
          Animator anim2 = ObjectAnimator.ofFloat(newVisaViews.container, "alpha", new float[]{1.0F, 0.0F});
          anim2.addListener(new DepositFadeInListener(this));
          anim2.start();
        }

        break;
    }
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Submission Helpers">
  private void loadOffers() {
    // Any earlier offers request is cancelled first, so only the latest response reaches
    // DepositLoadCallback. The parameters are the connection status map plus type=default.
    this.actionBar.showProgress();

    Log.d("DepositActivity", "Loading Deposit Offers from the server");

    final Map<String, Object> params = new HashMap<String, Object>();
    params.putAll(ConnectionStatus.create(this).toMap());
    params.put("type", "default");

    NetworkTaskManager.getInstance(this).cancelRequest(this.offersRequestId);
    this.offersRequestId = NetworkTaskManager.getInstance(this).performRequest(NetworkTaskManager.RequestType.PAYMENT_DEPOSIT_INFO, new DepositLoadCallback(this), params);
  }

  private void showCardNumber(String cardNumber) {
    // Prefixes the given string with the mask and does not trim it, so callers pass the last four
    // digits: for example, "4242" shows as "**** **** **** 4242".
    String mask = "**** **** **** ";
    String last4 = cardNumber;
    String maskedCard = mask + last4;

    // Hides the payment-type selector and shows the saved-card row with the masked number.
    this.paymentSelectView.setVisibility(View.GONE);
    this.visaExistingView.setVisibility(View.VISIBLE);
    this.visaExistingText.setText(maskedCard);
  }

  private void buildDepositParams() {
    CollapsedCreditCardEntry entry = this.cardEntry;

    // Needs selectedOffer to be set, because it reads the amount and ID from it.
    this.depositRequest.params.put("amount", this.selectedOffer.amount);
    this.depositRequest.params.put("depositOfferId", this.selectedOffer.id);

    // Keys put by an earlier call remain in the map unless they are overwritten here.
    if (useStoredPaymentInfo) {
      this.depositRequest.params.put("useStoredPaymentInfo", true);
    } else if (usingPayPal) {
      this.depositRequest.params.put("useStoredPaymentInfo", false);
    } else {
      this.depositRequest.params.put("useStoredPaymentInfo", false);
      this.depositRequest.params.put("cardNumber", entry.getCardNumber());
      this.depositRequest.params.put("expMonth", entry.getExpirationMonth());
      this.depositRequest.params.put("expYear", entry.getExpirationYear());
      this.depositRequest.params.put("securityCode", entry.getCvv());
      this.depositRequest.params.put("zip", entry.getZip());
      this.depositRequest.params.put("storePaymentInfo", rememberPaymentCheckBox.isChecked());
    }
  }

  private void addOfferAnalytics() {
    // Does nothing when no offer is selected, leaving any earlier offer entries in place.
    if (this.selectedOffer != null) {
      this.analyticsParams.put("Offer ID", Long.toString(this.selectedOffer.id));
      this.analyticsParams.put("Offer Amount", Double.toString(this.selectedOffer.amount));
      this.analyticsParams.put("Offer Bonus", Double.toString(this.selectedOffer.bonus));
    }
  }

  private void addAnalyticsEntry(String attributeName, String paramName) {
    // Copies a request value into analytics as text, and leaves the analytics key unchanged when
    // the request has no value under that name.
    Object param = this.depositRequest.params.get(paramName);
    if (param != null) {
      this.analyticsParams.put(attributeName, param.toString());
    }
  }

  /**
   * Records the analytics and sends the request built so far. It does not call buildDepositParams
   * itself, so the fields must already be in depositRequest.
   */
  public final void submitDeposit() {
    addOfferAnalytics();
    addAnalyticsEntry("Deposit Amount", "amount");
    
    if (this.usingPayPal) {
      this.analyticsParams.put("Payment Method", "PayPal");
    } else {
      this.analyticsParams.put("Payment Method", (useStoredPaymentInfo ? "Visa (Stored)" : "Visa (New)"));
      addAnalyticsEntry("Store Payment Info", "storePaymentInfo");
    }
    
    this.analyticsParams.put("Has Stored Payment Info", Boolean.toString(this.hasStoredPaymentInfo));
    this.analyticsParams.put("New Payment Info", Boolean.toString(this.newPaymentInfo));
    this.analyticsParams.put("Use Stored Payment Info", Boolean.toString(this.useStoredPaymentInfo));

    // "Deposit Submit" is tracked on every attempt, while "Deposit Submitted" is tracked only when
    // a network connection is present.
    trackEvent("Deposit Submit");

    if (ConnectionStatus.isNetworkConnected(this)) {

      trackEvent("Deposit Submitted");

      // The dialog goes to the submit callback, and its cancel listener lets the user back out
      // while the request is pending.
      ProgressDialog progressDialog = ProgressDialog.show(this, null, this.usingPayPal ? getStringByName("lanravo_deposit_paypal_sending") : getStringByName("lanravo_deposit_sending"));
      progressDialog.setOnCancelListener(new DepositCancelListener(this));

      // The request ID is kept so the listener classes can read it through getDepositRequestId.
      this.depositRequestId = NetworkTaskManager.getInstance(this).performRequest(
        (this.usingPayPal ? NetworkTaskManager.RequestType.PAYMENT_DEPOSIT_PAYPAL : NetworkTaskManager.RequestType.PAYMENT_DEPOSIT),
        new DepositSubmitCallback(this, progressDialog), this.depositRequest.params);

    } else {
      // Without a network, no request is made and a dialog asks for a connection.
      LanravoDialogActivity.showDialog(this, "lanravo_network_required_title", "lanravo_network_required_message", null);
    }

  }
  // </editor-fold>

  @Override
  public final void reloadData() {
    super.reloadData();
    AppUtils.trackScreen(this, "Deposit Screen", null);
  }

  /**
   * Handle the results of the pin, deposit success and PayPal activities
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch(requestCode) {
      case PIN_ACTION:

        // PIN result codes 1 and 2 both continue the deposit; any other code re-enables submit so
        // the user can try again.
        if (resultCode == 1 || resultCode == 2) {

          submitDeposit();

        } else {
          // failure case
          this.submitButton.setEnabled(true);
        }

        break;

      case DEPOSIT_SUCCESS_ACTION:

        if (resultCode == RESULT_OK) {

          // The prompt to set a PIN appears once per user: the flag is stored whether or not the
          // user already had a PIN, and the prompt opens only if the user has none.
          if (!PreferenceStore.getInstance(this).getBoolean(getCurrentUser(), "HAS_SEEN_PIN_PROMPT", false)) {
            if (getCurrentUser().pin == null) {
              final Intent intent = new Intent(this, CashPinActivity.class);
              intent.putExtra("action", "setPinQ");
              startActivity(intent);
            }
            PreferenceStore.getInstance(this).putBoolean(getCurrentUser(), "HAS_SEEN_PIN_PROMPT", true);
          }

          // Passes RESULT_OK back to the caller and closes the screen. On any other result from
          // the success dialog the deposit screen stays open.
          setResult(resultCode);
          this.finish();

        }

        break;

      case PAYPAL_ACTION:

        // re-enable the PayPal button
        paypalButton.setEnabled(true);

        switch (resultCode) {

          case Activity.RESULT_OK:

            // usingPayPal must be set before buildDepositParams so that the method takes the
            // PayPal branch and adds no card fields.
            setResult(resultCode);

            // The deposit is made through PayPal with the pay key added below
            usingPayPal = true;

            this.buildDepositParams();

            String payKey;
            // The pay key comes from an intent extra when the paypal.use_mpl property is true.
            // Otherwise it comes from the SDK's payment confirmation, and only an adaptive-payment
            // proof carries one.
            if(ClientProperties.getBoolean("paypal.use_mpl")){
              payKey = data.getStringExtra("com.paypal.android.PAY_KEY");
            }
            else {
              PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");

              S temp = confirm.getProofOfPayment();

              if (temp instanceof ProofOfAdaptivePayment) {
                ProofOfAdaptivePayment proof = (ProofOfAdaptivePayment) temp;
                payKey = proof.getPayKey();
              } else {
                payKey = "";
              }
            }

            depositRequest.params.put("PaypalPayKey", payKey);

            // Start submit flow
            submitDeposit();

            break;
          // Cancel and result code 2 only show a toast; no request is sent and the PayPal button
          // is already enabled again.
          case Activity.RESULT_CANCELED:
            Toast toastCanceled = Toast.makeText(this, "PayPal deposit attempt cancelled", Toast.LENGTH_SHORT);
            toastCanceled.show();
            break;
          case 2:
            Toast toastFailed = Toast.makeText(this, "PayPal deposit attempt failed", Toast.LENGTH_SHORT);
            toastFailed.show();
            break;
        }

        break;
    }
  }

  /**
   * The navigation title comes from a string resource looked up by name.
   */
  @Override
  public final String getNavTitle() {
    return ResourceIds.getString(this, "lanravo_i5_nav_deposit");
  }

  /*
   * Converts from an error code to an human-readable error string.
   */
  private static String errorMessage(int errorCode) {
    // Maps the server status codes 60 to 73 to short labels for logging: for example, 68 gives
    // "Card Declined" and 65 gives "CVV Invalid".
    String message;

    switch (errorCode) {
      case 60:
        message = "Unknown Error";
        break;

      case 61:
        message = "Amount Invalid";
        break;

      case 62:
        message = "Card Number Missing";
        break;

      case 63:
        message = "Card Number Invalid";
        break;

      case 64:
        message = "CVV Missing";
        break;

      case 65:
        message = "CVV Invalid";
        break;

      case 66:
        message = "Expiration Month Invalid";
        break;

      case 67:
        message = "Expiration Year Invalid";
        break;

      case 68:
        message = "Card Declined";
        break;

      case 69:
        message = "Card Invalid";
        break;

      case 70:
        message = "Amount Below Minimum";
        break;

      case 71:
        message = "Card Expired";
        break;

      case 72:
        message = "Card Issuer Not Supported";
        break;

      case 73:
        message = "No Stored Payment Info";
        break;

      // Default to the generic "Unknown Error" on non-processing errors
      default:
        message = "Unknown Error";
        break;
    }

    return message;
  }

  /**
   * Holds the amount area's views. The container is looked up first, and the balance and bonus
   * texts are found inside it.
   */
  public final class AmountViews {
    public DepositActivity activity;
    public View container;
    public TextView currentBalanceText;
    public TextView depositWithBonusText;
    public TextView newBalanceText;

    public AmountViews(DepositActivity activity) {
      this.activity = activity;

      container = activity.findViewById(ResourceIds.getViewId(activity, "lanravoDepositAmountContainer"));

      currentBalanceText = (TextView)container.findViewById(ResourceIds.getViewId(activity, "lanravoCurrentBalance"));
      depositWithBonusText = (TextView)container.findViewById(ResourceIds.getViewId(activity, "lanravoDepositWithBonusAmount"));
      newBalanceText = (TextView)container.findViewById(ResourceIds.getViewId(activity, "lanravoDepositNewBalance"));
    }
  }

  /**
   * Looks up the payment-type views and attaches click listeners to them. The saved-card row may
   * be missing from a layout, so only that view is null-checked; the others must be present.
   */
  public final class PaymentTypeViews {
    public DepositActivity activity;
    public View paymentTypeContainer;

    private View changePaymentView;

    public View visaExistingView;
    private View newVisaView;

    private View cardIconView;

    public PaymentTypeViews(DepositActivity activity) {
      this.activity = activity;

      paymentTypeContainer = activity.findViewById(ResourceIds.getViewId(activity, "lanravoDepositPaymentTypeContainer"));

      newVisaView = activity.findViewById(ResourceIds.getViewId(activity, "lanravoNewVisa"));

      visaExistingView = activity.findViewById(ResourceIds.getViewId(activity, "lanravoVisaExisting"));

      changePaymentView = activity.findViewById(ResourceIds.getViewId(activity, "lanravoChangePayment"));
      cardIconView = activity.findViewById(ResourceIds.getViewId(activity, "lanravoPaymentCardIcon"));

      newVisaView.setOnClickListener(new VisaDisabledClickListener(this));

      if (visaExistingView != null) {
        visaExistingView.setOnClickListener(new NewVisaClickListener(this));
      }

      changePaymentView.setOnClickListener(new VisaFormShowListener(this));
      cardIconView.setOnClickListener(new VisaFormHideListener(this));
    }
  }

  /**
   * Holds the card form container, which the transitions animate and whose visibility hide and
   * show set.
   */
  public final class NewVisaViews {
    private DepositActivity activity;
    public View container;

    public NewVisaViews(DepositActivity activity) {
      this.activity = activity;
      this.container = this.activity.findViewById(ResourceIds.getViewId(this.activity, "lanravoDepositNewVisaContainer"));
    }

    public final void hide() {
      container.setVisibility(View.GONE);
    }

    public final void show() {
      container.setVisibility(View.VISIBLE);
    }
  }

  /**
   * PayPal settings used to start the SDK service and payment screen. As an inner class it is
   * bound to the enclosing activity for the current user and device ID.
   */
  public final class PayPalConfig {
    private DepositActivity activity;

    String environment;
    String clientId;
    String receiverEmail;
    String payerId;
    public PaymentParams paymentRequest;
    boolean skipCreditCard;

    /**
     * Default values before parsing: the mock environment, with the card option skipped in the
     * PayPal screen.
     */
    private PayPalConfig() {
      this.activity = DepositActivity.this;
      this.environment = "mock";
      this.skipCreditCard = true;
    }

    /**
     * A public entry to the private constructor, used by the paypalConfig field initializer; the
     * argument is ignored.
     */
    public PayPalConfig(byte unused) {
      this();
    }

    /**
     * Parses the necessary information out of the supplied "paymentJSON" object.
     * The object contains nested data for PayPal and for the payment request.
     * @param paymentJSON JSON object containing all information
     * @return A PayPalConfig instance holding data which is pertinent to the payment,
     *         or null when the JSON is missing a required value
     */
    public final PayPalConfig parse(JSONObject paymentJSON) {
      // Returns a new config and leaves this one unchanged; any JSONException discards the partial
      // result and returns null.
      PayPalConfig paymentConfig = null;
      String serverInfo;

      try {
        paymentConfig = new PayPalConfig();

        // The serverInfo code maps to an SDK environment: 0 gives sandbox, 1 gives live and any
        // other value gives mock.
        switch (paymentJSON.getInt("serverInfo")) {
          case 0:
            serverInfo = "sandbox";
            break;
          case 1:
            serverInfo = "live";
            break;
          default:
            serverInfo = "mock";
            break;
        }

        paymentConfig.environment = serverInfo;
        paymentConfig.receiverEmail = paymentJSON.getString("recipient");
        // The payer ID and the user ID in the payment request both come from the current user.
        paymentConfig.payerId = this.activity.getCurrentUser().userId;

        JSONObject client = AppUtils.getJsonObject(paymentJSON, "client");
        paymentConfig.clientId = client.getString("clientId");

        PaymentConfig lanravoPaymentConfig = new PaymentConfig(paymentJSON);

        PaymentParams params = new PaymentParams();
        params.userId = this.activity.getCurrentUser().userId;
        params.appId = lanravoPaymentConfig.appId;
        params.serverInfo = lanravoPaymentConfig.serverInfo;
        // The device session joins the device ID and the user ID with a comma.
        params.deviceSession = Environment.getInstance(this.activity).getDeviceId() + "," + this.activity.getCurrentUser().userId;
        params.merchant = lanravoPaymentConfig.merchant;
        params.recipient = lanravoPaymentConfig.recipient;
        params.ipnUrl = lanravoPaymentConfig.ipnUrl;
        params.testMode = false;  //<-------- KEEP THIS FALSE...
        paymentConfig.paymentRequest = params;

      } catch (JSONException ignored) {
        paymentConfig = null;
      }

      return paymentConfig;
    }
  }

  /**
   * Hides the soft keyboard using the window token of the given field.
   */
  public static void hideKeyboard(DepositActivity activity, EditText input) {
    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
  }

  /**
   * The field requests focus before the keyboard is asked to show, because showSoftInput acts on
   * the focused view.
   */
  public static void focusAndShowKeyboard(DepositActivity activity, EditText input) {
    input.requestFocus();
    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Marks a saved card as present and in use, enables submit and shows the masked last four
   * digits. It also updates the analytics flag right away, before submitDeposit sets it again.
   */
  public static void applyStoredPaymentInfo(DepositActivity activity, CardInfo info) {
    if (!activity.hasStoredPaymentInfo) {
      activity.useStoredPaymentInfo = true;
    }
    activity.useStoredPaymentInfo = true;
    activity.hasStoredPaymentInfo = true;
    activity.hideSubmitOverlayAndEnable();
    activity.showCardNumber(info.cardLast4);
    activity.analyticsParams.put("Has Stored Payment Info", Boolean.toString(true));
  }

  public static int getDepositRequestId(DepositActivity activity) {
    return activity.depositRequestId;
  }

  public static DepositBonusOfferAdapter getOfferAdapter(DepositActivity activity) {
    return activity.offerAdapter;
  }

  public static String errorMessageFor(DepositActivity activity, int status) {
    return DepositActivity.errorMessage(status);
  }

  public static void recordOfferAnalytics(DepositActivity activity) {
    activity.addOfferAnalytics();
  }

  public static void hideSubmitOverlayNow(DepositActivity activity) {
    activity.hideSubmitOverlayAndEnable();
  }

  /**
   * Opens the success dialog with the request and the results; its outcome comes back as
   * DEPOSIT_SUCCESS_ACTION, where RESULT_OK closes this screen.
   */
  public static void showDepositSuccess(DepositActivity activity, double amount, double bonus, int bonusPoints) {
    Intent successDialog = new Intent(activity, DepositSuccessDialogActivity.class);
    successDialog.putExtra("deposit", activity.depositRequest);
    successDialog.putExtra("amount", amount);
    successDialog.putExtra("bonus", bonus);
    successDialog.putExtra("bonusPoints", bonusPoints);
    activity.startActivityForResult(successDialog, DEPOSIT_SUCCESS_ACTION);
  }

  public static void reloadOffers(DepositActivity activity) {
    activity.loadOffers();
  }

  public static void prepareDepositParams(DepositActivity activity) {
    activity.buildDepositParams();
  }

  public static void showMaskedCard(DepositActivity activity, String cardNumber) {
    activity.showCardNumber(cardNumber);
  }

  /**
   * The PIN screen's result comes back as PIN_ACTION, where codes 1 and 2 go on to submitDeposit.
   */
  public static void launchPinActivity(DepositActivity activity) {
    Intent pinIntent = new Intent(activity, CashPinActivity.class);
    pinIntent.putExtra("action", "requirePin");
    activity.startActivityForResult(pinIntent, PIN_ACTION);
  }

  /**
   * Needs a selected offer. The charge is the offer amount in USD, with a description built from
   * the formatted amount, and the result returns as PAYPAL_ACTION.
   */
  public static void startPayPalPayment(DepositActivity activity, PayPalConfig config) {
    PayPalPayment payment = new PayPalPayment(new BigDecimal(activity.selectedOffer.amount), "USD", activity.selectedOffer.formatAmount(false) + " Cash Deposit");
    Intent intent = new Intent(activity, PaymentActivity.class);
    intent.putExtra("com.paypal.android.sdk.environment", config.environment);
    intent.putExtra("com.paypal.android.sdk.receiverEmail", config.receiverEmail);
    intent.putExtra("com.paypal.android.sdk.clientId", config.clientId);
    intent.putExtra("com.paypal.android.sdk.payerId", config.payerId);
    intent.putExtra("com.paypal.android.sdk.payment", payment);
    intent.putExtra("com.paypal.android.sdk.skipCreditCard", config.skipCreditCard);
    activity.startActivityForResult(intent, PAYPAL_ACTION);
  }

  /**
   * Starts the PayPal SDK service with the same environment, client ID and receiver email as the
   * payment screen.
   */
  public static void startPayPalService(DepositActivity activity, PayPalConfig config) {
    Intent intent = new Intent(activity, PayPalService.class);
    intent.putExtra("com.paypal.android.sdk.environment", config.environment);
    intent.putExtra("com.paypal.android.sdk.clientId", config.clientId);
    intent.putExtra("com.paypal.android.sdk.receiverEmail", config.receiverEmail);
    activity.startService(intent);
  }

  /**
   * Always shows the error dialog first. For card errors it then switches to the card form when in
   * DEFAULT mode and focuses the field at fault: for example, status 66 opens the form and focuses
   * the expiration date.
   */
  public static void handleDepositFailure(DepositActivity activity, ApiResponse response) {
    int status = response.status;
    String message = response.message;

    // Message and dialog
    activity.showErrorDialog(status, message);

    // Also take user to card entry if failed over cardErrors
    switch (status) {
      // Bad Card #
      case 62:
      case 63:
      case 68:
      case 69:
      case 72:
        Log.d("Deposit", "Deposit Failed: Bad Card (" + status + ", " + errorMessage(status) + ")");
        if (activity.paymentMode == PaymentMode.DEFAULT) {
          activity.runViewTransition(ViewTransition.SHOW_NEW_VISA_FROM_DEFAULT);
          activity.setPaymentMode(PaymentMode.NEW_VISA);
        }
        activity.cardEntry.focusCardNumber();
        break;

      // Bad CVV
      case 64:
      case 65:
        Log.d("Deposit", "Deposit Failed: Bad CVV (" + status + ", " + errorMessage(status) + ")");
        if (activity.paymentMode == PaymentMode.DEFAULT) {
          activity.runViewTransition(ViewTransition.SHOW_NEW_VISA_FROM_DEFAULT);
          activity.setPaymentMode(PaymentMode.NEW_VISA);
        }
        activity.cardEntry.focusCvvEntry();
        break;

      // Bad ExpDate
      case 66:
      case 67:
        Log.d("Deposit", "Deposit Failed: Bad Expiration (" + status + ", " + errorMessage(status) + ")");
        if (activity.paymentMode == PaymentMode.DEFAULT) {
          activity.runViewTransition(ViewTransition.SHOW_NEW_VISA_FROM_DEFAULT);
          activity.setPaymentMode(PaymentMode.NEW_VISA);
        }
        activity.cardEntry.focusExpiration();
        break;

      // Other statuses, including amount and stored-payment errors, are only logged, and the view
      // stays as it is.
      default:
        Log.d("Deposit", "Deposit Failed: " + status + ", " + errorMessage(status));
        break;
    }
  }

  public static AmountViews getAmountViews(DepositActivity activity) {
    return activity.amountViews;
  }

  public static PaymentTypeViews getPaymentTypeViews(DepositActivity activity) {
    return activity.paymentTypeViews;
  }

  public static NewVisaViews getNewVisaViews(DepositActivity activity) {
    return activity.newVisaViews;
  }

  public static boolean setNewPaymentInfo(DepositActivity activity, boolean value) {
    activity.newPaymentInfo = true;
    return true;
  }

  public static void noOp(DepositActivity activity) {

  }

  public static void trackEvent(DepositActivity activity, String event) {
    activity.trackEvent(event);
  }

  /**
   * setGalleryEnabled, setCardEntryEnabled and setPayPalEnabled each store the flag and return the
   * value passed in.
   */
  public static boolean setGalleryEnabled(DepositActivity activity, boolean enabled) {
    activity.galleryEnabled = enabled;
    return enabled;
  }

  public static View getPaymentSelectView(DepositActivity activity) {
    return activity.paymentSelectView;
  }

  /**
   * Returns whether a saved card exists, not whether it is in use; isUsingStoredPaymentInfo
   * reports that.
   */
  public static boolean isStoredPaymentInfoApplied(DepositActivity activity) {
    return activity.hasStoredPaymentInfo;
  }

  public static boolean setCardEntryEnabled(DepositActivity activity, boolean value) {
    activity.cardEntryEnabled = value;
    return value;
  }

  public static boolean isNewPaymentInfo(DepositActivity activity) {
    return activity.newPaymentInfo;
  }

  public static boolean isUsingStoredPaymentInfo(DepositActivity activity) {
    return activity.useStoredPaymentInfo;
  }

  public static boolean isGalleryEnabled(DepositActivity activity) {
    return activity.galleryEnabled;
  }

  public static View getAmountListContainer(DepositActivity activity) {
    return activity.amountListContainer;
  }

  public static View getDetailsContainer(DepositActivity activity) {
    return activity.detailsContainer;
  }

  public static boolean isCardEntryEnabled(DepositActivity activity) {
    return activity.cardEntryEnabled;
  }

  public static boolean setPayPalEnabled(DepositActivity activity, boolean value) {
    activity.payPalEnabled = value;
    return value;
  }

  public static boolean isPayPalEnabled(DepositActivity activity) {
    return activity.payPalEnabled;
  }

  public static CardInfo getStoredPaymentInfo(DepositActivity activity) {
    return activity.storedPaymentInfo;
  }

  /**
   * Returns the live list the adapter wraps, not a copy.
   */
  public static List getOffers(DepositActivity activity) {
    return activity.offers;
  }

  public static Prize getSelectedOffer(DepositActivity activity) {
    return activity.selectedOffer;
  }

  public static String getCollectorUrl(DepositActivity activity) {
    return activity.collectorUrl;
  }

  public static DepositCheckoutClickListener getOfferTracker(DepositActivity activity) {
    return activity.offerTracker;
  }

  public static String getMerchantId(DepositActivity activity) {
    return activity.merchantId;
  }

  public static PayPalConfig getPaypalConfig(DepositActivity activity) {
    return activity.paypalConfig;
  }

  public static boolean isUsingPayPal(DepositActivity activity) {
    return activity.usingPayPal;
  }

  public static int getAttemptCount(DepositActivity activity) {
    return activity.attemptCount;
  }

  public static FeeParams getDepositRequest(DepositActivity activity) {
    return activity.depositRequest;
  }

  /**
   * Post-increment: it returns the count before this attempt, so the first call returns 0 and
   * leaves the count at 1.
   */
  public static int nextAttempt(DepositActivity activity) {
    return activity.attemptCount++;
  }

  public static Map getAnalyticsProps(DepositActivity activity) {
    return activity.analyticsParams;
  }


  /**
   * Refills the list in place: it clears it first, so null data leaves it empty, and entries that
   * AppUtils.getJsonObject returns as null are skipped. Example: an array of three objects where
   * one cannot be read yields two offers.
   */
  public static void parseOffers(List offers, JSONArray data) {
    offers.clear();

    if (null != data) {
      final int dataCount = data.length();
      for (int i = 0; i < dataCount; i++) {
        final JSONObject offerJson = AppUtils.getJsonObject(data, i);
        if (offerJson != null) {
          Prize item = new Prize(offerJson);
          offers.add(item);
        }
      }
    }
  }

  /**
   * The static setters store the value and return it unchanged.
   */
  public static Prize setSelectedOffer(DepositActivity activity, Prize offer) {
    activity.selectedOffer = offer;
    return offer;
  }

  public static CardInfo setStoredPaymentInfo(DepositActivity activity, CardInfo storedPaymentInfo) {
    activity.storedPaymentInfo = storedPaymentInfo;
    return storedPaymentInfo;
  }

  public static String setMerchantId(DepositActivity activity, String merchantId) {
    activity.merchantId = merchantId;
    return merchantId;
  }

  public static String setCollectorUrl(DepositActivity activity, String collectorUrl) {
    activity.collectorUrl = collectorUrl;
    return collectorUrl;
  }

  public static String setSessionId(DepositActivity activity, String sessionId) {
    activity.sessionId = sessionId;
    return sessionId;
  }

  public static PayPalConfig setPaypalConfig(DepositActivity activity, PayPalConfig config) {
    activity.paypalConfig = config;
    return config;
  }

  public static CheckBox getRememberPaymentCheckBox(DepositActivity activity) {
    return activity.rememberPaymentCheckBox;
  }

  public static Button getSubmitButton(DepositActivity activity) {
    return activity.submitButton;
  }

  public static CollapsedCreditCardEntry getCardEntry(DepositActivity activity) {
    return activity.cardEntry;
  }
}
