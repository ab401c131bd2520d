package billing;

/**
 * Hears how connecting to the billing service ended.
 */
public interface ServiceCallback {

    /**
     * This can be called on a billing thread, or again on each later disconnect.
     */
    void onBillingSetupFinished(BillingResult result);
}
