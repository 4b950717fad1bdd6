/*
 * Receives the billing connection's setup and disconnect events for a BillingManager and records
 * the connection state on it. On a successful setup it queries owned in-app purchases, and it
 * resumes a pending purchase flow when launchFlow was requested.
 */
package app.cell;

import billing.ConnectionListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.selvidex.ap46.AndroidLauncher;

class BillingSetupListener implements ConnectionListener {

    final BillingManager manager;
    /**
     * The has-pro value stored at connect time, which PurchasesQueryListener compares against the
     * queried purchases.
     */
    final boolean hadPro;
    final AndroidLauncher launcher;
    final boolean launchFlow;
    final boolean retried;

    BillingSetupListener(BillingManager billingManager, boolean hadPro, AndroidLauncher launcher,
            boolean launchFlow, boolean retried) {
        this.manager = billingManager;
        this.hadPro = hadPro;
        this.launcher = launcher;
        this.launchFlow = launchFlow;
        this.retried = retried;
    }

    @Override
    public void onDisconnected() {
        manager.serviceConnected = false;
    }

    @Override
    public void onSetupFinished(BillingResult billingResult) {
        manager.serviceConnected = true;
        if (billingResult.getResponseCode() == 0) {
            manager.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesQueryListener(this));
        } else {
            // Handle billingSetupResponse error codes.
            launcher.logEvent("onBillingSetupFinished", billingResult.getResponseCode() + "");
        }
        // Runs after any setup result, so launchPurchaseFlow copes with a failed setup through its
        // own query response and retried flag.
        if (launchFlow)
            manager.launchPurchaseFlow(launcher, manager.buyButton, retried);
    }
}
