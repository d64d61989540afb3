// Stand-in for Google Play Billing (com.android.billingclient.api), which the registry does not serve:
// it answers unpaid. Products come from products.json beside this file; a purchase ends cancelled
// unless a test has called BillingClient.completeNextPurchase() first.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
