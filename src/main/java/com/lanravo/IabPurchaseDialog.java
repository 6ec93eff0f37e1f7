package com.lanravo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app purchase dialog.
 */
public final class IabPurchaseDialog extends DialogBuilder {

	/**
	 * SKU of the goods sold in this dialog.
	 */
	String sku = ClientProperties.getProperty("iab.sku");
	
	/** Activity to launch IAB from. */
	Activity activity;
	
	/** Contains the SKU information. */
	ProductDetails skuDetails;
	
	/** Contains the goods information (title/description). */
	SkuDetails goodsInfo;
	
	/** IAB helper object. */
	BillingService iabHelper;
	
	/** Developer payload passed to the purchase flow. */
	String developerPayload;
	
	/** The button which launches the purchase flow. */
	private Button purchaseButton;
	
	/** Icon to show in the dialog. */
	private ImageView iconView;
	
	/**
	 * Constructor.
	 * @param activity The activity to base the dialog on.
	 */
	private IabPurchaseDialog(Activity activity) {
		// The dialog reuses the ad layout; the button and icon ids below must exist in it or the
		// lookups return null and the constructor throws.
		super(activity, ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_ad"));
		
		this.activity = activity;
		
		centered = true;
		
		purchaseButton = (Button) rootView.findViewById(ResourceIds.getViewId(this.activity, "lanravoDialogButton"));
		
		iconView = (ImageView) rootView.findViewById(ResourceIds.getViewId(this.activity, "lanravoDialogIcon"));
		// The icon drawable name comes from the client property "iab.image", resolved against the
		// activity's resources.
		iconView.setImageResource(ResourceIds.getDrawableId(this.activity, ClientProperties.getProperty("iab.image")));

		// create the IAB helper object
		iabHelper = new BillingService(activity);
		
		// Cancelling goes through IabDialogCancelListener, which also disposes the billing helper.
		this.applyCancelable(true);
		this.setOnCancelListener(new IabDialogCancelListener(this));
		
		purchaseButton.setOnClickListener(new IabBuyClickListener(this));
	}

	@Override
	public final AlertDialog show() {
		// goodsInfo stays null when the server's goods list had no entry matching sku; the
		// layout's default title and message are then kept.
		if (goodsInfo != null) {
			this.setTitleText(goodsInfo.title);
		}

		if (goodsInfo != null) {
			this.setMessageText(goodsInfo.description);
		}

		return super.show();
	}
	
	/** Handles the results from the purchase flow. */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The hosting activity must forward its results here, or the purchase flow started with
		// request code 1234 never reports back.
		iabHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/** Creates and returns the primary IAB purchase dialog. */
	public static IabPurchaseDialog create(Activity activity) {
		// The dialog is returned before anything is shown; it only appears once goods info,
		// billing setup and inventory have all succeeded in turn.
		IabPurchaseDialog dialog = new IabPurchaseDialog(activity);

		// need to get some information for the goods (title/description) so launch the request to
		// retrieve that
		ProgressDialog pdialog = ProgressDialog.show(activity, null, "Loading...");
		// Not cancelable so the user cannot leave while the chain of callbacks is still pending.
		pdialog.setCancelable(false);
		
		// The goods-info request carries no parameters.
		Map<String, Object> requestData = new HashMap<String, Object>();
		
		NetworkTaskManager.getInstance(activity).performRequest(
			NetworkTaskManager.RequestType.PURCHASE_GOODS_INFO, 
			new GoodsInfoCallback(pdialog, activity, dialog), 
			requestData
		);
		
		return dialog;
	}
	
	/** Starts IAB setup. */
	static void startIabSetup(Activity activity, IabPurchaseDialog dialog) {
		// show a dialog while we're doing some work
		ProgressDialog pdialog = ProgressDialog.show(
			activity, 
			null, 
			ResourceIds.getString(activity, "lanravo_i5_iab_contacting")
		);
		
		// Setup runs asynchronously; IabSetupCallback dismisses pdialog and continues to the
		// inventory query.
		dialog.iabHelper.startSetup(new IabSetupCallback(pdialog, activity, dialog));
	}
	
	/** Retrieves the inventory of goods. */
	static void queryInventory(Context context, IabPurchaseDialog dialog) {
		// once setup completes, get the inventory so we can get the SKU details
		ProgressDialog pdialog = ProgressDialog.show(
			context, 
			null, 
			ResourceIds.getString(context, "lanravo_i5_iab_retrieving_items")
		);
		
		// Only the configured sku is asked for, so details for other products are not fetched.
		List<String> additionalSkus = new ArrayList<String>();
		additionalSkus.add(dialog.sku);
		
		dialog.iabHelper.queryInventoryAsync(
			true, 
			additionalSkus, 
			new InventoryCallback(pdialog, dialog, context)
		);
	}
	
	/** Holds info about a pack of goods (like title/description). */
	static final class SkuDetails {
		/**
		 * Both fields fall back to "no title" and "no desc" when the server omits them.
		 */
		public String title;
		public String description;
		
		/** Constructor. */
		public SkuDetails(String title, String desc) {
			this.title = title;
			this.description = desc;
		}
	}
}
