// Stand-in for Google Play Billing (com.android.billingclient.api), which the registry does not serve:
// it answers unpaid. Products come from products.json beside this file; a purchase ends cancelled
// unless a test has called BillingClient.completeNextPurchase() first.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static final String PRODUCTS = "products.json";

    /** Set only by a test's own call; taken by the next purchase. */
    private static boolean completeNextPurchase = false;

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * The context is ignored here, while the real library binds to the Google Play service through
     * it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Not part of the library; for tests only: the next purchase is paid instead of cancelled.
     */
    public static synchronized void completeNextPurchase() {
        completeNextPurchase = true;
    }

    private static synchronized boolean takeCompleteNextPurchase() {
        boolean paid = completeNextPurchase;
        completeNextPurchase = false;
        return paid;
    }

    /**
     * Always reports OK on the next main-looper turn; the real client connects to the Google Play
     * service and can report a failure.
     */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    /** Answers with the products of the product file whose ids and type were asked for, in the asked order. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), Collections.emptyList()));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        BillingResult result;
        try {
            // Products are read from the local products.json on every query, where the real
            // library asks Google Play.
            List<SkuDetails> products = readProducts();
            for (String sku : params.skus) {
                for (SkuDetails product : products) {
                    if (product.getSku().equals(sku) && product.getType().equals(params.type)) {
                        found.add(product);
                    }
                }
            }
            result = new BillingResult(BillingResponseCode.OK, "");
        } catch (IOException | JSONException e) {
            result = new BillingResult(BillingResponseCode.ERROR, "Product file unreadable: " + e);
        }
        BillingResult answer = result;
        mainHandler.post(() -> listener.onSkuDetailsResponse(answer, found));
    }

    /**
     * Starts the purchase of a product. There is no payment screen: the purchase ends cancelled by
     * the user, or paid when a test has called completeNextPurchase().
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        if (params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No product given");
        }
        String sku = params.skuDetails.getSku();
        boolean paid = takeCompleteNextPurchase();
        // No purchase screen opens, unlike the real library, which shows Google Play's payment
        // screen.
        mainHandler.post(() -> {
            if (paid) {
                purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                        Collections.singletonList(new Purchase(sku, Purchase.PurchaseState.PURCHASED)));
            } else {
                purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Cancelled"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static List<SkuDetails> readProducts() throws IOException, JSONException {
        InputStream in = BillingClient.class.getResourceAsStream(PRODUCTS);
        if (in == null) {
            throw new IOException(PRODUCTS + " is not on the class path");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        List<SkuDetails> products = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject product = array.getJSONObject(i);
            products.add(new SkuDetails(product.toString()));
        }
        return products;
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }
}
