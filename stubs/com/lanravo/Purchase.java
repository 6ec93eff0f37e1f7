/*
 * Stand-in for the purchase class of the in-app billing helper that the SDK carries as a renamed
 * copy (Google's sample Purchase). It is read from the order JSON the store returns; the JSON
 * carries the product id, the purchase token and the developer payload given to the purchase flow.
 * The store consumes a purchase by its product id and token.
 */
package com.lanravo;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	/** The order JSON as the store returned it; the callers send it on to the game's server. */
	public String json;

	final String sku;
	final String token;

	/**
	 * Google's sample Purchase also takes and keeps the purchase's signature.
	 */
	Purchase(String json) throws JSONException {
		this.json = json;
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		token = o.optString("purchaseToken");
	}
}
