package dev.jahir.frames.data.viewmodels;

import billing.BillingResult;
import billing.Purchase;

import java.util.List;

/**
 * Hears the owned purchases; the app implements it.
 */
public interface PurchasesResponseListener {

    /**
     * The tests expect an empty list, not null, when the query fails.
     */
    void onPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
