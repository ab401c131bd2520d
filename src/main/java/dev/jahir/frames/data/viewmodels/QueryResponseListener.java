package dev.jahir.frames.data.viewmodels;

import billing.BillingResult;

import java.util.List;

/**
 * Hears the app's own queries; the app implements it.
 */
public interface QueryResponseListener {

    void onSkuDetailsResponse(BillingResult result, List skuDetails);

    /**
     * The tests expect a query that ViewModelRunnable 1 times out to land here with -3.
     */
    void onPurchaseHistoryResponse(BillingResult result, List purchaseHistory);
}
