package billing;

/**
 * Hears the result of consuming a purchase.
 */
public interface ConsumeResponseListener extends ConsumeCallbackHolder {

    void onConsumeResponse(BillingResult result, String purchaseToken);
}
