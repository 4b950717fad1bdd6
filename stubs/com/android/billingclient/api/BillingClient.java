/*
 * Stand-in for Google Play's billing client (no store is reachable here). It answers unpaid: the
 * setup succeeds, the product "pro" has details, nothing is owned and a purchase flow ends as
 * cancelled by the user. Only a test's own call to setOwnedForTest makes a product owned: a query
 * then finds it and a purchase flow for it ends as bought. Answers arrive on the main thread; once
 * b() has ended the connection, queries and flows answer that the service is disconnected.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.ConnectionListener;
import billing.PurchaseListener;
import billing.PurchasesListener;
import billing.SkuDetailsListener;

public class BillingClient {
	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	private static final Map<String, Purchase> owned = new HashMap<>();

	private final PurchaseListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean connected;

	private BillingClient(PurchaseListener listener) {
		this.listener = listener;
	}

	/** For tests only: makes the product owned, or not, as if the user had paid for it. */
	public static void setOwnedForTest(String sku, boolean isOwned) {
		if (isOwned) owned.put(sku, new Purchase(sku, false));
		else owned.remove(sku);
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchaseListener listener;

		public Builder enablePendingPurchases() {
			return this;
		}

		public Builder setListener(PurchaseListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Builds without a listener or enablePendingPurchases() here, where the real builder
		 * throws IllegalArgumentException.
		 */
		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public void startConnection(ConnectionListener connectionListener) {
		connected = true;
		main.post(() -> connectionListener.onSetupFinished(new BillingResult(BillingResult.OK)));
	}

	/** Ends the connection. */
	public void b() {
		connected = false;
	}

	private BillingResult okWhileConnected() {
		return new BillingResult(connected ? BillingResult.OK : BillingResult.SERVICE_DISCONNECTED);
	}

	/**
	 * skuType is ignored and every owned product is listed, while the real client lists only that
	 * type.
	 */
	public void queryPurchasesAsync(String skuType, PurchasesListener purchasesListener) {
		List<Purchase> purchases = new ArrayList<>(owned.values());
		main.post(() -> purchasesListener.onPurchasesQueried(okWhileConnected(), purchases));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsListener detailsListener) {
		List<SkuDetails> details = new ArrayList<>();

		for (String sku : params.skus)
			if (sku.equals("pro")) details.add(new SkuDetails(sku));

		main.post(() -> detailsListener.onSkuDetails(okWhileConnected(), details));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		Purchase purchase = owned.get(params.skuDetails.getSku());

		if (!connected)
			return okWhileConnected();

		if (purchase == null)
			main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResult.USER_CANCELED), null));
		else
			main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResult.OK), Collections.singletonList(purchase)));

		return new BillingResult(BillingResult.OK);
	}

	public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener acknowledgeListener) {
		for (Purchase purchase : owned.values())
			if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) purchase.acknowledged = true;

		main.post(() -> acknowledgeListener.onAcknowledged(new BillingResult(BillingResult.OK)));
	}
}
