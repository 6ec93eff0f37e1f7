/*
 * Drives one purchase of a single product through Google Play billing with IabHelper, starting the
 * chain from the constructor. Setup success starts an inventory query; if the product is not owned
 * the purchase flow is launched, and if it is owned with a matching payload it is consumed first.
 * Each step starts the next from its listener field, and results go to IabListener. The host must
 * pass activity results with REQUEST_CODE to handleActivityResult() so the purchase flow can
 * finish, and dispose() releases the helper.
 */
package com.eldezo.plugins.store;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.utils.IabHelper;
import com.android.vending.billing.utils.IabResult;
import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.eldezo.utils.Log;

public class IabTransaction {

	
    /**
     * Request code given to launchPurchaseFlow; the bridge filters onActivityResult by it.
     */
    public static final int REQUEST_CODE = 1001;
    
    
    /**
     * Payload attached to each launched purchase and compared in verifyDeveloperPayload(); a
     * purchase carrying any other payload is rejected.
     */
    private static final String PAYLOAD = "YOUR_DEVELOPER_PAYLOAD";
    
	private String productId;
	private String base64PublicKey;
    private Activity activity;
    private IabHelper billingHelper;
    private IabListener billingListener;
    /**
     * Set on the first purchase callback whatever its outcome, so consumeListener only continues
     * the chain for consumptions started from the inventory query.
     */
    private boolean isPurchased;

	public IabTransaction(Activity activity, String productId, String base64PublicKey, IabListener listener) {
		this.activity = activity;
		this.productId = productId;
		billingListener = listener;
		this.base64PublicKey = base64PublicKey;
		startSetup();
	}

	private void startSetup() {
		Log.v(this, "start setup");
		billingHelper = new IabHelper(activity.getApplicationContext(), base64PublicKey);
		billingHelper.enableDebugLogging(true);
		billingHelper.startSetup(setupListener);
	}

	private void startInventory() {
		Log.v(this, "start inventory: " + productId);
		billingHelper.queryInventoryAsync(inventoryListener);
	}

	private void startPurchase() {
		Log.v(this, "start purchase: "  + productId);
		billingHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE, purchaseListener, PAYLOAD);
	}

	private void startConsumption(Purchase purchase) {
		Log.v(this, "start consuming");
		billingHelper.consumeAsync(purchase, consumeListener);
	}
	
	/**
	 * Exact string comparison with PAYLOAD.
	 */
	private boolean verifyDeveloperPayload(Purchase purchase) {
	    return purchase.getDeveloperPayload().equals(PAYLOAD);
	}
	
	private IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
		@Override
		public void onIabSetupFinished(IabResult result) {
			// Setup failure ends the chain; this is the only place onSetupResult is called, always
			// with false.
			if (!result.isSuccess()) {
                Log.e(this, "Error on setting up IAB: " + result);
                billingListener.onSetupResult(false);
            }
            else {
                	startInventory();
            }
		}
	};
	

	private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        // Set before the result is checked, so even a failed purchase stops consumeListener
	        // from chaining.
	        isPurchased = true;
			if (result.isFailure()) {
                Log.e(this, "Purchase failure: " + result);
                billingListener.onPurchaseResult(false);
                return;
            }
            // Purchase is checked against the developer payload
            if (!verifyDeveloperPayload(purchase)) {
                Log.e(this, "Purchase failure: " + result);
                billingListener.onPurchaseResult(false);
                return;
            }
            
            // Success is reported before consumption starts, so the caller hears true even if
            // consumption later fails.
            billingListener.onPurchaseResult(true);
            startConsumption(purchase);
		}
	};

	private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.e(this, "Consumption result: " + result);
			// Trace from the inventory path: consumption succeeds, inventory is queried again, the
			// product is no longer owned, so startPurchase() runs; a failed consumption goes to
			// startPurchase() directly.
			if (!isPurchased) { 
				if (result.isSuccess()) {
					startInventory();
	            }
	            else {
	            	// retry the purchase
	            	startPurchase();
	            }
			}
		}
	};

	private IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (!result.isSuccess()) {
				Log.e(this, "Inventory error: " + result);
				billingListener.onInventoryResult(false);
			}
			else {
				Log.v(this, "Inventory : " + inventory.hasPurchase(productId));
				// An owned purchase whose payload does not match leads to no further step and no
				// listener call.
				if (inventory.hasPurchase(productId)) {
					Log.v(this, "Inventory has item transaction : ");
					// consume the pending purchase of this product before buying it again
					Purchase purchase = inventory.getPurchase(productId);
					if (verifyDeveloperPayload(purchase)) {
						// Removed from the local inventory object before consumption starts.
						inventory.erasePurchase(productId);
						startConsumption(purchase);
					}
				}
				else {
					startPurchase();
				}
			}
		}
	};

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	    billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Repeated calls only set the field to null again.
	 */
	public void dispose() {
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;
	}

	public interface IabListener {
		void onSetupResult(boolean success);
		
		void onInventoryResult(boolean success);
				
		void onPurchaseResult(boolean success);
		
		void onConsumeResult(boolean success);
	}
}
