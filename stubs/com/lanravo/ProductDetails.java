/*
 * Stand-in for the product details class of the in-app billing helper that the SDK carries as a
 * renamed copy (Google's sample SkuDetails). The stand-in store has no catalogue, so it knows a
 * product only by the id it was asked about.
 */
package com.lanravo;

public class ProductDetails {

	public String productId;

	ProductDetails(String productId) {
		this.productId = productId;
	}

	/** What a list of products shows for it. */
	@Override
	public String toString() {
		// Google's sample SkuDetails gives "SkuDetails:" followed by its JSON here.
		return productId;
	}
}
