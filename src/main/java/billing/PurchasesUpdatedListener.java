package billing;

import java.util.List;

/**
 * A listener for updates that are performed on a purchase.
 */
public interface PurchasesUpdatedListener {

    /**
     * Callback that notifies when purchases have been updated.
     *
     * @param result    the billing result of the update
     * @param purchases the updated purchases, may be null
     */
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
