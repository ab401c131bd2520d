package billing;

import java.util.List;

/**
 * Result of a purchases query: the billing result and the purchases found.
 */
public final class PurchasesResult {

    public final BillingResult billingResult;
    public final List purchases;
    public final int responseCode;

    public PurchasesResult(BillingResult billingResult, List purchases, int responseCode) {
        this.responseCode = responseCode;
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    /**
     * Returns the list of purchases, or null if the query failed.
     */
    public final List getPurchases() {
        return purchases;
    }

    /**
     * Returns the {@link BillingResult} of the query.
     */
    public final BillingResult getBillingResult() {
        return this.billingResult;
    }
}
