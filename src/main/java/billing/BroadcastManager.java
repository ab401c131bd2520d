package billing;

/**
 * Tells the app's listener of updated purchases.
 */
public final class BroadcastManager {

    public final PurchasesUpdatedListener listener;

    public BroadcastManager(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }
}
