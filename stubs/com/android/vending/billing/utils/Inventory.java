/*
 * Stand-in for Inventory of Google's in-app billing sample helper (com.android.vending.billing.utils):
 * the purchases the store reports as owned and not yet consumed, by product id.
 */
package com.android.vending.billing.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

	Inventory() {
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	/** Removes the purchase from this copy only; the store keeps it until it is consumed. */
	public void erasePurchase(String sku) {
		purchases.remove(sku);
	}

	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}
}
