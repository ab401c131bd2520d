package billing;

/**
 * The response code of a billing call and the service's debug message.
 */
public final class BillingResult {

    /**
     * Fields are mutable, so changing a shared result changes it for every caller.
     */
    public int responseCode;
    public String debugMessage;
}
