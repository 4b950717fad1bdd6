/*
 * Stand-in for a listener of the Play billing client (no store is reachable here); see
 * com.android.billingclient.api.BillingClient.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseListener {
	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
