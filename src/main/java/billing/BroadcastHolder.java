package billing;

/**
 * Holds the client's BroadcastManager.
 */
public final class BroadcastHolder {

    public final Object receiver;

    public BroadcastHolder(PurchasesUpdatedListener listener) {
        this.receiver = new BroadcastManager(listener);
    }
}
