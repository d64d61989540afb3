// Stand-in for Google Play Billing (com.android.billingclient.api), which the registry does not serve:
// it answers unpaid. Products come from products.json beside this file; a purchase ends cancelled
// unless a test has called BillingClient.completeNextPurchase() first.
package com.android.billingclient.api;

public class Purchase {

    private final String sku;
    private final int purchaseState;

    Purchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku + " state " + purchaseState;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
