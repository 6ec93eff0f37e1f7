/*
 * Stand-in for the in-app billing helper that the SDK carries as a renamed copy of Google's sample
 * IabHelper; the real one needs the Play Store's billing service. Here the store is kept in memory
 * for the process: setup succeeds unless a test has called setSupported(false) (a device without
 * billing), the inventory is answered unless a test has called setReachable(false) (the store out
 * of reach), a purchase is answered as cancelled (unpaid) unless a test has called
 * setPaying(true), a paid item stays owned until it is consumed, and every answer reaches
 * its listener later on the main thread, as the real helper's answers do. The purchase answer comes
 * back through handleActivityResult, the way the store's purchase screen returns it.
 */
package com.lanravo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingService {

	// Store response codes and the helper's own codes, as the real helper numbers them.
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	/** The stand-in for the store's billing service: its owned, unconsumed purchases by product id. */
	public static final class Store {
		private final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
		private int orderCount;

		private Store() {
		}
	}

	private static final Store STORE = new Store();

	/** Whether the store's purchase screen answers paid; off unless a test turns it on. */
	private static boolean paying;

	/** Whether the device's store supports in-app billing; on unless a test turns it off. */
	private static boolean supported = true;

	/** Whether the store answers inventory queries; on unless a test turns it off. */
	private static boolean reachable = true;

	/** The connection to the store; null once disposed. */
	public Store service;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean setupDone;

	private int purchaseRequestCode;
	private StorePurchaseListener purchaseListener;

	public interface StoreListener {
		void onSetupFinished(BillingResult result);
	}

	public interface StorePurchaseListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface StoreInventoryListener {
		void onInventoryReceived(BillingResult result, Inventory inventory);
	}

	public interface ConsumeFinishedListener {
		void onConsumeFinished();
	}

	/**
	 * Test hook: makes the store's purchase screen pay (true) or cancel (false, the default) for
	 * every later purchase.
	 */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/** Test hook: setup fails as on a device without in-app billing (false) or succeeds (true, the default). */
	public static void setSupported(boolean isSupported) {
		supported = isSupported;
	}

	/** Test hook: inventory queries fail as with the store out of reach (false) or are answered (true, the default). */
	public static void setReachable(boolean isReachable) {
		reachable = isReachable;
	}

	public BillingService(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		service = STORE;
	}

	public void startSetup(final StoreListener listener) {
		checkNotDisposed();
		// No check that setup already ran; IabHelper throws IllegalStateException on a second
		// startSetup.
		setupDone = supported;
		final BillingResult result = supported
				? new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
				: new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
		post(new Runnable() {
			@Override
			public void run() {
				listener.onSetupFinished(result);
			}
		});
	}

	/** Reports the details of moreSkus (when querySkuDetails) as the store knows them: by id. */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final StoreInventoryListener listener) {
		checkSetupDone("queryInventory");
		// Owned purchases are never listed, though the store holds them; IabHelper's inventory has
		// every owned item.
		final Inventory inventory = new Inventory();
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				inventory.addSkuDetails(new ProductDetails(sku));
			}
		}
		// On failure the inventory still goes out; IabHelper passes null with the failed result.
		final BillingResult result = reachable
				? new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
				: new BillingResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		post(new Runnable() {
			@Override
			public void run() {
				listener.onInventoryReceived(result, inventory);
			}
		});
	}

	/**
	 * Asks the store to buy sku. The store's answer (cancelled, already owned, or the paid order)
	 * comes back through handleActivityResult with requestCode, which then tells the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
			StorePurchaseListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		purchaseRequestCode = requestCode;
		purchaseListener = listener;

		final Intent data = new Intent();
		final int resultCode;
		synchronized (STORE) {
			// Owned items reach the listener as -1006 by way of handleActivityResult; IabHelper
			// reports code 7 at once, without the purchase screen.
			if (STORE.owned.containsKey(sku)) {
				resultCode = Activity.RESULT_OK;
				data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
			} else if (!paying) {
				resultCode = Activity.RESULT_CANCELED;
				data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
			} else {
				String json = orderJson(sku, extraData, ++STORE.orderCount);
				try {
					STORE.owned.put(sku, new Purchase(json));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				resultCode = Activity.RESULT_OK;
				data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
				data.putExtra(INAPP_PURCHASE_DATA, json);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				handleActivityResult(requestCode, resultCode, data);
			}
		});
	}

	/**
	 * Takes the purchase screen's answer for the pending purchase and tells its listener.
	 * @return false if requestCode is not the pending purchase's
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		StorePurchaseListener listener = purchaseListener;
		purchaseListener = null;
		if (service == null) {
			return true;
		}
		if (data == null) {
			listener.onPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				// No signature is checked; IabHelper verifies the purchase's signature and fails
				// with -1003 when it does not match.
				Purchase purchase = new Purchase(data.getStringExtra(INAPP_PURCHASE_DATA));
				listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (JSONException | NullPointerException e) {
				listener.onPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onPurchaseFinished(new BillingResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Problem purchasing item (response: " + response + ")"), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onPurchaseFinished(new BillingResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onPurchaseFinished(new BillingResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/** Consumes the purchase if the store still holds it under the same token. */
	public void consumeAsync(Purchase purchase, final ConsumeFinishedListener listener) {
		checkSetupDone("consume");
		synchronized (STORE) {
			Purchase held = STORE.owned.get(purchase.sku);
			if (held != null && held.token.equals(purchase.token)) {
				STORE.owned.remove(purchase.sku);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished();
			}
		});
	}

	/** After this no listener of this helper is called again. */
	public void dispose() {
		setupDone = false;
		service = null;
		purchaseListener = null;
	}

	private String orderJson(String sku, String payload, int orderNumber) {
		try {
			JSONObject o = new JSONObject();
			o.put("orderId", "GPA." + System.currentTimeMillis() + "." + orderNumber);
			o.put("packageName", context.getPackageName());
			o.put("productId", sku);
			o.put("purchaseTime", System.currentTimeMillis());
			o.put("purchaseState", 0);
			o.put("developerPayload", payload == null ? "" : payload);
			o.put("purchaseToken", UUID.randomUUID().toString());
			return o.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Listeners are not called once the helper is disposed, as with the real helper. */
	private void post(final Runnable r) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (service != null) {
					r.run();
				}
			}
		});
	}

	private void checkNotDisposed() {
		if (service == null) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void checkSetupDone(String operation) {
		checkNotDisposed();
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}
}
