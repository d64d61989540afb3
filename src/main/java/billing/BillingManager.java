/*
 * Wraps a Play Billing client for a fixed set of subscription ids. The constructor starts the
 * connection at once. querySkus, purchase and subscribe go through whenReady, which runs them
 * directly once setup has succeeded and otherwise queues them in pending until
 * onBillingSetupFinished drains the queue in call order. Product lists go back to the caller's
 * SkuCallback. Readiness, errors and purchase outcomes go to the BillingListener; purchase
 * outcomes arrive through onPurchasesUpdated.
 */
package billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects to billing for a list of subscription ids, lists those products and buys one, telling
 * the listener whether the purchase was paid or cancelled.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    private final Activity activity;
    private final List<String> skuIds;
    private final BillingListener listener;
    private final BillingClient billingClient;
    private boolean ready = false;
    // Calls made before the connection is up, run once it is.
    private final List<Runnable> pending = new ArrayList<>();

    public BillingManager(Activity activity, List<String> skuIds, BillingListener listener) {
        this.activity = activity;
        // Copied, so later changes to the caller's list do not alter the products queried.
        this.skuIds = new ArrayList<>(skuIds);
        this.listener = listener;
        // This manager is the purchases listener, so every purchase outcome for this client comes
        // back to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(this::onBillingSetupFinished);
    }

    private void onBillingSetupFinished(BillingResult result) {
        // On failure ready stays false, so calls already queued, and any made later, are held in
        // pending and not run.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing setup failed: " + result.getDebugMessage());
            listener.onError();
            return;
        }
        ready = true;
        listener.onBillingReady();
        // Queued calls run in the order they were made; ready is already true, so a call that
        // schedules another runs it at once rather than adding to the list being iterated.
        for (Runnable call : pending) {
            call.run();
        }
        pending.clear();
    }

    private void whenReady(Runnable call) {
        if (ready) {
            call.run();
        } else {
            pending.add(call);
        }
    }

    /** Gives the callback the products of the ids this manager was made with. */
    public void querySkus(SkuCallback callback) {
        querySkus(skuIds, callback);
    }

    private void querySkus(List<String> ids, SkuCallback callback) {
        whenReady(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(ids).setType(BillingClient.SkuType.SUBS).build();
            billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // A null product list is passed on as empty, so callbacks can read its size
                    // without a null check.
                    callback.onSkusLoaded(skuDetailsList == null ? Collections.emptyList() : skuDetailsList);
                } else {
                    Log.w(TAG, "Product query failed: " + result.getDebugMessage());
                    listener.onError();
                }
            });
        });
    }

    /** Buys the given product; the listener hears onPurchased or onCanceled. */
    public void purchase(SkuDetails skuDetails) {
        whenReady(() -> {
            BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            // An OK result only means the purchase screen opened; the outcome comes later through
            // onPurchasesUpdated.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.w(TAG, "Purchase not started: " + result.getDebugMessage());
                listener.onError();
            }
        });
    }

    /** Buys the subscription with the given id. */
    public void subscribe(String skuId) {
        querySkus(Collections.singletonList(skuId), skus -> {
            // An empty result means the store returned no product for this id.
            if (skus.isEmpty()) {
                Log.w(TAG, "Unknown subscription: " + skuId);
                listener.onError();
            } else {
                purchase(skus.get(0));
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Any one purchase in the PURCHASED state counts as paid. For example, an OK result that
        // carries only a PENDING purchase, a user cancel, or an error code all end in onCanceled.
        boolean paid = false;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    paid = true;
                }
            }
        }
        if (paid) {
            listener.onPurchased();
        } else {
            listener.onCanceled();
        }
    }

    public interface SkuCallback {
        void onSkusLoaded(List<SkuDetails> skus);
    }
}
