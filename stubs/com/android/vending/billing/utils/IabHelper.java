/*
 * Stand-in for IabHelper of Google's in-app billing sample helper (com.android.vending.billing.utils),
 * which needs the Play Store's billing service. Here the store is kept in memory for the process:
 * setup succeeds, a purchase is answered as cancelled (unpaid) unless a test has called
 * setPaying(true), a paid item stays owned until it is consumed, and every answer reaches its
 * listener later on the main thread, as the real helper's answers do. The purchase answer comes
 * back through handleActivityResult, the way the store's purchase screen returns it.
 */
package com.android.vending.billing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IabHelper {

	// Store response codes and the helper's own codes, as the real helper numbers them.
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final String TAG = "IabHelper";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	/** Whether the store's purchase screen answers paid; off unless a test turns it on. */
	private static boolean paying;

	/** The store's owned, unconsumed purchases, by product id, for the whole process. */
	private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();

	private static int orderCount;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLogging;
	private boolean setupDone;
	private boolean disposed;

	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/**
	 * Test hook: makes the store's purchase screen pay (true) or cancel (false, the default) for
	 * every later purchase.
	 */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/** The key would verify the store's signatures; the stand-in store signs nothing. */
	public IabHelper(Context ctx, String base64PublicKey) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	/**
	 * Setup always succeeds in this stub; the real helper binds Play's billing service and can
	 * report billing unavailable.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		logDebug("Starting in-app billing setup.");
		setupDone = true;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		final Inventory inv = new Inventory();
		synchronized (owned) {
			for (Purchase p : owned.values()) {
				inv.addPurchase(p);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	/**
	 * Asks the store to buy sku. The store's answer (cancelled, already owned, or the paid order)
	 * comes back through handleActivityResult with requestCode, which then tells the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		logDebug("Launching purchase flow for " + sku);
		purchaseRequestCode = requestCode;
		purchaseListener = listener;

		final Intent data = new Intent();
		final int resultCode;
		synchronized (owned) {
			// An owned sku comes back here through handleActivityResult as a problem purchasing;
			// the real helper tells the listener ITEM_ALREADY_OWNED at once, without a purchase
			// screen.
			if (owned.containsKey(sku)) {
				resultCode = Activity.RESULT_OK;
				data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
			} else if (!paying) {
				resultCode = Activity.RESULT_CANCELED;
				data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
			} else {
				String json = orderJson(sku, extraData);
				try {
					owned.put(sku, new Purchase(json));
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
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (disposed) {
			return true;
		}
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// Unlike the real helper, this stub does not verify the purchase signature.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				Purchase purchase = new Purchase(data.getStringExtra(INAPP_PURCHASE_DATA));
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (JSONException | NullPointerException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Problem purchasing item (response: " + response + ")"), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/** Consumes the purchase if the store still holds it under the same token. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		final IabResult result;
		synchronized (owned) {
			Purchase held = owned.get(purchase.getSku());
			if (held != null && held.getToken().equals(purchase.getToken())) {
				owned.remove(purchase.getSku());
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
			} else {
				result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** After this no listener of this helper is called again. */
	public void dispose() {
		setupDone = false;
		disposed = true;
		purchaseListener = null;
	}

	private String orderJson(String sku, String payload) {
		try {
			JSONObject o = new JSONObject();
			o.put("orderId", "GPA." + System.currentTimeMillis() + "." + (++orderCount));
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
				if (!disposed) {
					r.run();
				}
			}
		});
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void checkSetupDone(String operation) {
		checkNotDisposed();
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private void logDebug(String msg) {
		if (debugLogging) {
			Log.d(TAG, msg);
		}
	}
}
