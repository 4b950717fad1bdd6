/*
 * Stand-in for the Play billing client's product details (no store is reachable here).
 */
package com.android.billingclient.api;

public class SkuDetails {
	private final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
