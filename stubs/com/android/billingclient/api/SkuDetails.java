// Stand-in for Google Play Billing (com.android.billingclient.api), which the registry does not serve:
// it answers unpaid. Products come from products.json beside this file; a purchase ends cancelled
// unless a test has called BillingClient.completeNextPurchase() first.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    /** The formatted price, e.g. "$1.99". */
    public String getPrice() {
        return json.optString("price");
    }

    /** ISO 8601 period, e.g. "P1M" or "P1Y". */
    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
