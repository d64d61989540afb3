package billing;

/**
 * Events of a {@link BillingManager}. Each has one name; the ones a screen ignores do nothing by
 * default.
 */
public interface BillingListener {

    /** The billing service is connected and products can be queried and bought. */
    default void onBillingReady() {
    }

    /** A purchase was paid. */
    void onPurchased();

    /** A purchase ended without being paid. */
    void onCanceled();

    /** Billing could not be used: not connected, products unreadable or unknown. */
    default void onError() {
    }
}
