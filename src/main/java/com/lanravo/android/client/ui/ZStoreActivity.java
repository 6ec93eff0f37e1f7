package com.lanravo.android.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanravo.AppUtils;
import com.lanravo.BillingService;
import com.lanravo.DepositOffer;
import com.lanravo.DepositOfferAdapter;
import com.lanravo.DialogBuilder;
import com.lanravo.Purchase;
import com.lanravo.ResourceIds;
import com.lanravo.ZStoreBuyClickListener;
import com.lanravo.ZStoreCancelListener;
import com.lanravo.ZStoreIabSetupListener;
import com.lanravo.ZStoreItemSelectedListener;
import com.lanravo.ZStoreOffersCallback;
import com.lanravo.ZStoreOkListener;
import com.lanravo.ZStorePurchaseListener;
import com.lanravo.ZStoreSyncCallback;
import com.lanravo.android.client.ui.views.SnappingListView;
import com.lanravo.android.client.ui.views.StoppableGallery;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity responsible for displaying Purchase choices.
 */
public class ZStoreActivity extends LanravoBaseActivity
{
  /** adapter for purchase list */
  private DepositOfferAdapter offerAdapter;  
  
  /** List of offers shown in landscape mode. */
  private SnappingListView amountList;
  
  /** Gallery of offers shown in portrait mode. */
  private StoppableGallery amountGallery;
  
  /** Loading view. */
  private View loadingView;
  
  /** Loaded data view. */
  private View loadedView;
  
  /** The user's balance information. */
  private ZStoreActivity.BalanceViews balanceViews;
  
  /** Submit button. */
  private Button submitButton;
  private List<DepositOffer> offers = new ArrayList<>();
  
  /** Determines if the first item is selected for the first time. */
  private boolean firstLoad = true;
  
  /** Whether a purchase has been started. */
  private boolean purchaseStarted = false;
  
  /** Extra parameters sent along with tracked events. */
  private final Map<String, String> extraParams = new HashMap<String, String>();
  
  private DepositOffer selectedOffer;
  
  public BillingService billing;
  
  /** The developer payload passed with in-app purchases. */
  public String developerPayload;
  
  /** Listens for clicks from the item list */
  private AdapterView.OnItemSelectedListener itemSelectedListener = new ZStoreItemSelectedListener(this);
  
  /**
   * Initializes the class's view elements.
   */
  @Override
  public final void checkLanravoEnabled(final Bundle savedInstanceState)
  {
    super.checkLanravoEnabled(savedInstanceState);
    setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_zstore"));
    clearImageFilter("lanravoGOD");
    
    billing = new BillingService(this);
    
    // Without a billing service, no views are bound and only the message is shown.
    if (billing.service == null)
    {
      showDialog("This application is not set up for in-app billing.", null);
    }
    else
    {
      initUserTypeHelper();
      clearAdapters();
    }   
  }

  /**
   * Handles a configuration change.
   */
  @Override
  public final void onConfigChange(final Configuration newConfig)
  {
    super.onConfigChange(newConfig);
    
    setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_zstore"));
    
    // Views are rebound for the new layout. Only the list or the gallery is looked up, depending
    // on orientation.
    initUserTypeHelper();
    
    clearAdapters();
    
    // reprocess the retry after rotation.
    clearRetryPending();
    
    // restore the selection of the selected offer
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      // Offers are matched by object identity. This works because the adapter serves the same
      // DepositOffer instances held in offers.
      for (int loop = 0; loop < amountList.getCount(); loop++)
      {
        if (selectedOffer == amountList.getAdapter().getItem(loop))
        {
          amountList.setSelection(loop);
        }
      }
    }
    else
    {
      for (int loop = 0; loop < amountGallery.getCount(); loop++)
      {
        if (selectedOffer == amountGallery.getAdapter().getItem(loop))
        {
          amountGallery.setSelection(loop);
        }
      }
    }    
  }

  /**
   * Determines whether the offers have been loaded.
   * 
   * @return
   *    true if there are offers; false otherwise.
   */
  @Override
  protected final boolean shouldRefreshData()
  {
    // Once offers have been loaded, they are reused rather than requested again.
    return (offers.size() > 0);
  }
  
  /**
   * Handles a retry.
   */
  @Override
  protected final void handleRetry()
  {
    super.handleRetry();
    
    getActionBarHelper().showProgress();
    
    Map<String, Object> params = new HashMap<>();
    
    // The offer list is requested in JSON format.
    params.put("format", "json");
    
    // get offers
    NetworkTaskManager.getInstance(this).
        performRequest(NetworkTaskManager.RequestType.PURCHASE_Z_INFO,
                new ZStoreOffersCallback(this), params);
  }
  
  /**
   * Shows the loading view and hides the loaded view.
   */
  @Override
  protected final void markRetryPending()
  {
    super.markRetryPending();
    // make visible loading view, toggle visibility on loaded view
    loadingView.setVisibility(View.VISIBLE);
    loadedView.setVisibility(View.GONE);
  }

  /**
   * Does cleanup and shows views.
   */
  @Override
  public final void clearRetryPending()
  {
    super.clearRetryPending();

    // hide loading view, show main data view
    loadingView.setVisibility(View.GONE);
    loadedView.setVisibility(View.VISIBLE);

    // notify adapter for data set changed
    offerAdapter.notifyDataSetChanged();
    
    // On first load only, the second item is selected when there are more than two offers. With
    // two or fewer, the default first item stays selected.
    if (firstLoad) // we're just entering the screen, show the default selected item
    {
      // we need a way to handle non scrolling, two element lists
      int total = (isLandscape() ? amountList.getCount() : amountGallery.getCount());
      
      if (total > 2)
      {
        // if we have more than 2 elements, then select the second one
        if (isLandscape())
        {
          amountList.setSelection(1);
        }
        else
        {
          amountGallery.setSelection(1, false);
        }
      }
      
      firstLoad = false;
    }    
  }
  
  /**
   * Binds the view references of the current layout.
   */
  private void initUserTypeHelper()
  {
    // Only the widget for the current orientation is bound. The other reference is left unchanged.
    if (isLandscape()) // landscape
    {
      amountList = (SnappingListView) findViewByName("lanravoDepositAmountListView");
      findViewByName("lanravoDepositAmountListViewContainer");
      findViewByName("lanravoDepositDetailsContainer");
    }
    else
    {
      amountGallery = (StoppableGallery) findViewByName("lanravoDepositAmountGallery");
    }
    
    loadedView = findViewByName("lanravoLoadedView");
    loadingView = findViewByName("lanravoLoadingView");

    // initialize balance views
    balanceViews = new ZStoreActivity.BalanceViews(this);
    
    // initialize submit button
    submitButton = (Button) findViewByName("lanravoSubmitButton");
  }

  /**
   * Attaches the offer adapter and the listeners to the views.
   */
  private void clearAdapters()
  {
    // The adapter is created once and wraps the offers list itself, so offers added by the
    // callback appear after notifyDataSetChanged.
    if (offerAdapter == null)
    {
      offerAdapter = new DepositOfferAdapter(this,
          ResourceIds.getLayoutId(this, "lanravo_i5_list_item_z_offer"), offers);
    }

    if (isLandscape())
    {
      // landscape
      amountList.setAdapter(offerAdapter); 
      amountList
          .setOnItemSelectedListener(itemSelectedListener);
    }
    else
    {
      // update the adapter for portrait
      amountGallery.setAdapter(offerAdapter); 
      
      // listen for item changes for the gallery
      amountGallery
          .setOnItemSelectedListener(itemSelectedListener);
    }
    
    // The buy button listener is reattached to each newly inflated button.
    submitButton.setOnClickListener(new ZStoreBuyClickListener(this));
  }
  
  /**
   * Reports the store screen view.
   */
  @Override
  public final void reloadData()
  {
    super.reloadData();
    
    AppUtils.trackEvent((Context) this, "Z Store Screen", (Map) null); 
  }
  
  /**
   * Passes activity results on to the billing service.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Every result is also passed to the billing service, which picks out its own purchase
    // request.
    billing.handleActivityResult(requestCode, resultCode, data);
  }
  
  /**
   * @return the store navigation title
   */
  @Override
  public final String getNavTitle()
  {
    return ResourceIds.getString(this, "lanravo_i5_nav_zstore");
  }
  
  /**
   * A class that holds references to all of the layout elements that can change
   * with a configuration field. The structure keeps us from having to continually
   * re-query the resources for references every time we need to relayout.
   */
  public final class BalanceViews
  {
    /** Container holding all the balance and bonus views. */
    private View container;
    
    /** The activity that the balances belong to. */
    public ZStoreActivity activity;
    
    /** Displays user's current balance. */
    public TextView balanceText;
    
    /** Label for the bonus amount. */
    public TextView bonusLabelText;
    
    /** Displays the value of the selected item with a bonus represented. */
    public TextView bonusText;
    
    public TextView newBalanceText;  

    /**
     * Looks up the balance views in the current layout.
     * @param activity - the purchase activity instance we're using
     */
    public BalanceViews(ZStoreActivity activity)
    {

      // store off the activity reference for attaching event listeners
      this.activity = activity;
    
      // The balance views are looked up inside this container, so it must exist in both layouts.
      container = this.activity.findViewById(ResourceIds.getViewId(activity, "lanravoDepositAmountContainer"));
      balanceText = (TextView) container.findViewById(ResourceIds.getViewId(activity, "lanravoCurrentBalance"));
      bonusText = (TextView) container.findViewById(ResourceIds.getViewId(activity, "lanravoDepositWithBonusAmount"));
      newBalanceText = (TextView) container.findViewById(ResourceIds.getViewId(activity, "lanravoDepositNewBalance"));
      bonusLabelText = (TextView) container.findViewById(ResourceIds.getViewId(activity, "lanravoAmountBonusText"));      
    }

    /**
     * Shows the points balance, the points the offer buys and the balance after buying it. A
     * null offer or a missing user leaves the views as they are.
     */
    public final void update(DepositOffer offer)
    {
      if (offer == null || activity.getCurrentUser() == null)
      {
        return;
      }
      int balance = activity.getCurrentUser().pointsBalance;
      balanceText.setText("z" + balance);
      bonusText.setText("z" + offer.amount);
      newBalanceText.setText("z" + (balance + offer.amount));
      if (offer.bonusText != null)
      {
        bonusLabelText.setText(offer.bonusText);
      }
    }
  };
  
  public static void startIabPurchase(ZStoreActivity activity)
  {
    // bring up activity indicator to let user know we're contacting
    // billing service
    ProgressDialog iabDialog = ProgressDialog.show(activity, null, ResourceIds.getString(activity, "lanravo_i5_iab_contacting"));
    
    // The purchase flow starts only when a user is loaded. The progress dialog is shown before
    // this check.
    if (activity.getCurrentUser() != null)
    {
      // launch the in app purchase flow
      activity.billing.launchPurchaseFlow(activity,
        activity.selectedOffer.sku,
        234839, new ZStorePurchaseListener(activity, iabDialog),
            activity.developerPayload);
    }
  }

  public static void contactBillingServer(ZStoreActivity activity)
  {
    // bring up activity indicator to let user know we're contacting
    // billing service
    ProgressDialog iabDialog = ProgressDialog.show(activity, null, ResourceIds.getString(activity, "lanravo_i5_iab_contacting"));

    activity.billing.startSetup(new ZStoreIabSetupListener(activity, iabDialog, activity));
  }
  
  /**
   * Sends a completed purchase to the server.
   * @param purchase
   *   The purchase returned by the billing service.
   */
  public static void purchaseOffer(final ZStoreActivity activity, final Purchase purchase)
  {
    // create the request params
    final ProgressDialog purchaseDialog = ProgressDialog.show(activity, null, "Synchronizing Lanravo...");
    // The sync dialog cannot be cancelled while the server records the purchase.
    purchaseDialog.setCancelable(false);
    
    String lanravoSku = activity.selectedOffer.sku;
    Map<String, Object> params = new HashMap<String, Object>();
    // Each purchase is sent as a quantity of one of the selected SKU.
    params.put("quantity", "1");
    params.put("sku", lanravoSku);
    // The raw purchase JSON is sent along with the SKU.
    params.put("purchaseData", purchase.json.toString());
    
    NetworkTaskManager.getInstance(activity).performRequest(NetworkTaskManager.RequestType.PURCHASE_GOODS,
                new ZStoreSyncCallback(activity, purchaseDialog), params);
  }
  
  public static Map getExtraParams(ZStoreActivity activity)
  {
    return(activity.extraParams);
  }

  /**
   * The message is logged as an event together with the extra tracking parameters.
   */
  public static void showBillingDialog(ZStoreActivity activity, 
        String message)
  {
    AppUtils.
            trackEvent(activity, message, activity.extraParams);
  }
  
  public static boolean setPurchaseStarted(ZStoreActivity activity, boolean b)
  {
    activity.purchaseStarted = true;
    return true;
  }

  public static ZStoreActivity.BalanceViews getBalanceViews(ZStoreActivity activity)
  {
    return activity.balanceViews;
  }

  public static DepositOfferAdapter getOfferAdapter(ZStoreActivity activity)
  {
    return activity.offerAdapter;
  }

  public static DepositOffer getSelectedOffer(ZStoreActivity activity)
  {
    return activity.selectedOffer;
  }
  
  public static List getOffers(ZStoreActivity activity)
  {
    return activity.offers;
  }
  
  public static boolean isPurchaseStarted(ZStoreActivity activity)
  {
    return activity.purchaseStarted;
  }
 
  public static void closeActivity(ZStoreActivity activity)
  {
    activity.finish();
  }

  public static DepositOffer setSelectedOffer(ZStoreActivity activity, DepositOffer newOffer)
  {
    activity.selectedOffer = newOffer;
    return newOffer;
  }

  public static void showMessage(ZStoreActivity activity, String message)
  {
    activity.showDialog(message, null);
  }

  public static void showMessageWithTitle(ZStoreActivity activity, String message, Integer title)
  {
    activity.showDialog(message, title);
  }

  private void showDialog(String message, Integer title)
  {
    DialogBuilder builder;
    
    // A null title is passed to the dialog builder as -1.
    if (title != null)
    {
      builder = AppUtils.createErrorDialog(this, message, title.intValue());
    }
    else
    {
      builder = AppUtils.createErrorDialog(this, message, -1);
    }
    // Both cancelling the dialog and pressing OK go to the store's own listeners.
    builder.setOnCancelListener(new ZStoreCancelListener(this));
    builder.setPositiveText("OK", new ZStoreOkListener(this));

    builder.show();
  }
  
}
