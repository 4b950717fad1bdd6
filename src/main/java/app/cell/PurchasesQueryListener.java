/*
 * Handles the owned-purchases query issued after billing setup. It brings the manager's hasPro
 * flag and the stored has-pro preference into line with what the store reports. The manager, the
 * launcher and the stored hadPro are all reached through the BillingSetupListener that created it.
 * A null purchase list or a failed query leaves hasPro as seeded from preferences and only logs an
 * event.
 */
package app.cell;

import billing.PurchasesListener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.selvidex.ap46.AndroidLauncher;

import java.util.List;

class PurchasesQueryListener implements PurchasesListener {

    final BillingSetupListener setupListener;

    PurchasesQueryListener(BillingSetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void onPurchasesQueried(BillingResult billingResult, List<Purchase> purchases) {
        String message;
        AndroidLauncher launcher;
        String eventType;
        if (billingResult.getResponseCode() == 0) {
            if (purchases != null) {
                // Set when any PURCHASED entry is seen, so ownership is revoked only when none
                // appears.
                boolean detectedPro = false;
                for (Purchase purchase : purchases) {       //loop every purchase
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {           //if purchased
                        setupListener.manager.hasPro = true;
                        detectedPro = true;
                        if (!setupListener.hadPro) {         //if we didn't have pro before
                            setupListener.launcher.preferences.edit()
                                    .putBoolean("has-pro", setupListener.manager.hasPro).apply();    //then save in preferences
                        }
                        if (!purchase.isAcknowledged())         //if pro not acknowledged
                            setupListener.manager.acknowledgePurchase(setupListener.launcher, purchase);       //then acknowledge
                    }
                }
                if (!detectedPro && setupListener.hadPro) {       //if no purchase found but pro was stored before
                    setupListener.manager.hasPro = false;
                    setupListener.launcher.preferences.edit()
                            .putBoolean("has-pro", setupListener.manager.hasPro).apply();
                }
                // Returns before the shared log call, so a successful query with a non-null list
                // logs nothing.
                return;
            } else {
                // no purchase list: log the installer package instead
                eventType = "null_getPurchasesList";
                // The installer package name may be null, so it is replaced with an empty string
                // before logging.
                message = setupListener.launcher.getPackageManager().getInstallerPackageName("com.selvidex.ap46");
                if (message == null)
                    message = "";
                launcher = setupListener.launcher;
            }
        } else {
            eventType = "onQueryPurchasesResponse";
            // Example: a failed query with code 3 during a retried launch logs "3 true true".
            message = billingResult.getResponseCode() + " " + setupListener.launchFlow + " " + setupListener.retried;
            launcher = setupListener.launcher;
        }
        launcher.logEvent(eventType, message);
    }
}
