/*
 * Stand-in for the inventory class of the in-app billing helper that the SDK carries as a renamed
 * copy (Google's sample Inventory): the details of the products asked about, by product id.
 */
package com.lanravo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike Google's sample Inventory, it keeps no purchases.
 */
public class Inventory {

	private final Map<String, ProductDetails> skuDetails = new LinkedHashMap<String, ProductDetails>();

	Inventory() {
	}

	/** @return the details, or null if the product was not asked about */
	public ProductDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	void addSkuDetails(ProductDetails d) {
		skuDetails.put(d.productId, d);
	}
}
