package billing;

/**
 * Hears the result of consuming a purchase.
 */
public interface ConsumeResponseListener {

    /**
     * The tests expect the consumed token back beside the result.
     */
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
