/*
 * Stand-in for a listener of the Play billing client (no store is reachable here); see
 * com.android.billingclient.api.BillingClient.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConnectionListener {
	void onSetupFinished(BillingResult billingResult);

	void onDisconnected();
}
