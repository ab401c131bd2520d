package billing;

/**
 * What to consume: the token of an owned purchase.
 */
public final class ConsumeParams {

    /**
     * The token is kept as given; null or empty is not checked here.
     */
    public final String purchaseToken;

    public ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
