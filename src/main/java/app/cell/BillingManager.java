/*
 * Tracks whether the "pro" in-app product is owned and drives its purchase through the Play
 * Billing client, keeping a buy button's label in step with the flow. The constructor opens a
 * connection, and a BillingSetupListener then marks the service connected, queries existing
 * purchases and, when asked, calls back into launchPurchaseFlow. launchPurchaseFlow queries
 * details for the "pro" SKU and starts the billing screen, reconnecting once on failure by passing
 * retried=true. Purchase results handed to onPurchasesUpdated set hasPro, acknowledge
 * unacknowledged purchases and restore the button. serviceConnected and buyButton are shared with
 * the listeners in the same package.
 */
package app.cell;

import android.widget.Button;
import android.widget.Toast;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.SkuDetailsListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.selvidex.ap46.AndroidLauncher;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {

    /**
     * Rebuilt by every startConnection call; the listeners read it through the manager, so they
     * use whichever client is current.
     */
    public BillingClient billingClient;
    /**
     * Seeded from the has-pro preference on each connection; the purchase handlers here and in
     * PurchasesQueryListener then set it true or false.
     */
    public boolean hasPro = false;
    /**
     * Written by BillingSetupListener: true once setup finishes, whatever its result, and false on
     * disconnect.
     */
    boolean serviceConnected = false;
    /**
     * The button currently showing "Loading..."; null when no purchase flow is waiting to restore
     * a label.
     */
    Button buyButton = null;

    /**
     * Connects at once without starting a purchase flow.
     */
    public BillingManager(final AndroidLauncher launcher) {
        startConnection(launcher, false, false);
    }

    /**
     * Restores the label and drops the reference, so a second call does nothing.
     */
    private void resetBuyButton() {
        if (buyButton != null) {
            buyButton.setText("Buy PRO");
            buyButton = null;
        }
    }

    /**
     * A null button keeps any button already remembered, so a reconnect that passes
     * manager.buyButton back in still holds the same one.
     */
    private void setBuyButtonLoading(Button button) {
        if (button != null) {
            buyButton = button;
            buyButton.setText("Loading...");
        }
    }

    /**
     * Sends the purchase token for acknowledgement; only a non-OK response is logged, and nothing
     * is retried.
     */
    public void acknowledgePurchase(final AndroidLauncher launcher, Purchase purchase) {
        AcknowledgeParams acknowledgePurchaseParams = AcknowledgeParams.builder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgeListener() {
            @Override
            public void onAcknowledged(BillingResult billingResult) {
                // 0 is the billing library's OK response code.
                if (billingResult.getResponseCode() != 0) {
                    launcher.logEvent("acknowledgePurchase", billingResult.getResponseCode() + "");
                }
            }
        });
    }

    /**
     * retried marks the second attempt after a reconnect. When it is false, a missing connection
     * or a non-network query failure triggers one startConnection with launchFlow set, and that
     * connection's setup listener calls back here with retried=true.
     */
    public void launchPurchaseFlow(final AndroidLauncher launcher, Button button, final boolean retried) {
        setBuyButtonLoading(button);
        // Example: a first call with no connection and retried=false reconnects and returns with
        // the button still reading "Loading...". The setup listener then re-enters with
        // retried=true.
        if (!serviceConnected) {
            if (retried) {
                launcher.logEvent("launchPurchaseFlow2_1", "!serviceConnected");
                resetBuyButton();
            } else
                startConnection(launcher, true, true);
            return;
        }
        // Only the single "pro" product is queried, as an in-app item.
        List<String> skuList = new ArrayList<>();
        skuList.add("pro");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsListener() {
                    @Override
                    public void onSkuDetails(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // Launches the billing screen for the matching entry only. An OK
                                // launch leaves the button loading until onPurchasesUpdated resets
                                // it.
                                if ("pro".equals(skuDetails.getSku())) {
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                    BillingResult responseCode = billingClient.launchBillingFlow(launcher, flowParams);
                                    if (responseCode.getResponseCode() != 0) {
                                        launcher.logEvent("launchPurchaseFlow3", responseCode.getResponseCode() + "");
                                        resetBuyButton();
                                    }
                                }
                            }
                        } else {
                            // Response code 2 is treated as a connectivity failure: it shows a
                            // toast, writes a log entry and does not retry.
                            if (billingResult.getResponseCode() == 2) {
                                Toast.makeText(launcher, "Internet connection is required to buy pro features.", Toast.LENGTH_LONG).show();
                                launcher.logEvent("launchPurchaseFlow", billingResult.getResponseCode() + "");
                            } else {
                                // Any other failure reconnects once. Returning here keeps the
                                // button in its loading state for the retried call.
                                if (!retried) {
                                    startConnection(launcher, true, true);
                                    return;
                                }
                                Toast.makeText(launcher, "Error connecting to Play Store services.", Toast.LENGTH_LONG).show();
                                launcher.logEvent("launchPurchaseFlow2_2", billingResult.getResponseCode() + "");
                            }
                            // Reached on code 2, or on any failure after the retry.
                            resetBuyButton();
                        }
                    }
                });
    }

    /**
     * Each PURCHASED entry sets hasPro, is acknowledged if it has not been already, and dismisses
     * the launcher's open dialog; entries in other states change nothing.
     */
    public void onPurchasesUpdated(final AndroidLauncher launcher, BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    hasPro = true;
                    if (!purchase.isAcknowledged())
                        acknowledgePurchase(launcher, purchase);
                    if (launcher.currentDialog != null)
                        launcher.currentDialog.dismiss();
                }
            }
        } else if (billingResult.getResponseCode() != 1) {
            // Handle any other error codes.
            launcher.logEvent("onPurchasesUpdated", billingResult.getResponseCode() + "");
        }
        // The button is reset on every outcome, including code 1, the only non-OK code the branch
        // above does not log.
        resetBuyButton();
    }

    /**
     * Reloads hasPro from preferences and replaces billingClient with a new client whose purchase
     * listener is the launcher. hadPro keeps that stored value so the setup listener can compare
     * it with the queried purchases.
     */
    public void startConnection(final AndroidLauncher launcher, final boolean launchFlow, final boolean retried) {
        boolean hadPro = hasPro = launcher.preferences.getBoolean("has-pro", false);
        billingClient = BillingClient.newBuilder(launcher)
                .enablePendingPurchases().setListener(launcher).build();

        // launchFlow and retried are carried through so setup can decide whether to re-enter
        // launchPurchaseFlow.
        billingClient.startConnection(new BillingSetupListener(this, hadPro, launcher, launchFlow, retried));
    }
}
