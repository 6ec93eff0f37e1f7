/*
 * Stand-in for Purchase of Google's in-app billing sample helper (com.android.vending.billing.utils).
 * A purchase is read from the order JSON the store returns, as the helper does; the JSON carries the
 * product id, the purchase token and the developer payload given to the purchase flow.
 */
package com.android.vending.billing.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private final String sku;
	private final String token;
	private final String developerPayload;

	Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		sku = o.optString("productId");
		token = o.optString("purchaseToken");
		developerPayload = o.optString("developerPayload");
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	String getSku() {
		return sku;
	}

	String getToken() {
		return token;
	}
}
