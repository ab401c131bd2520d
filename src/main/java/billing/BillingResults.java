package billing;

/**
 * Results shared by every call, compared by identity where the code checks for OK.
 */
public final class BillingResults {

    /**
     * OK must stay one instance: the parser returns it for code 0, and launchBillingFlow tests it
     * with ==.
     */
    public static final BillingResult OK = create(0, "");
    public static final BillingResult SERVICE_DISCONNECTED = create(-1, "Billing service is disconnected.");
    public static final BillingResult SERVICE_TIMEOUT = create(-3, "Billing service timed out.");
    public static final BillingResult INTERNAL_ERROR = create(6, "Internal error.");

    public static BillingResult create(int responseCode, String debugMessage) {
        BillingResult result = new BillingResult();
        result.responseCode = responseCode;
        result.debugMessage = debugMessage;
        return result;
    }
}
