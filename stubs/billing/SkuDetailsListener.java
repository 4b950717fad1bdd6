/*
 * Stand-in for a listener of the Play billing client (no store is reachable here); see
 * com.android.billingclient.api.BillingClient.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsListener {
	void onSkuDetails(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
