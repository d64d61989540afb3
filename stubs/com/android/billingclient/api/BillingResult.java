// Stand-in for Google Play Billing (com.android.billingclient.api), which the registry does not serve:
// it answers unpaid. Products come from products.json beside this file; a purchase ends cancelled
// unless a test has called BillingClient.completeNextPurchase() first.
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
