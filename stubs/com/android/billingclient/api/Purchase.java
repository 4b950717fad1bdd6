/*
 * Stand-in for the Play billing client's purchase (no store is reachable here).
 */
package com.android.billingclient.api;

public class Purchase {
	public static final class PurchaseState {
		public static final int PURCHASED = 1;
	}

	final String sku;
	boolean acknowledged;

	Purchase(String sku, boolean acknowledged) {
		this.sku = sku;
		this.acknowledged = acknowledged;
	}

	public String getPurchaseToken() {
		// A fixed token per product, unlike the store's.
		return "token-" + sku;
	}

	public int getPurchaseState() {
		return PurchaseState.PURCHASED;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}
}
