package billing;

import android.content.Context;
import android.content.IntentFilter;

/**
 * Holds the client's BroadcastManager, registered on the client's context for the broadcast that
 * ends a purchase.
 */
public final class BroadcastHolder {

    public final BroadcastManager receiver;

    /**
     * The receiver is registered at construction. RECEIVER_NOT_EXPORTED admits only broadcasts
     * from this app.
     */
    public BroadcastHolder(Context context, PurchasesUpdatedListener listener) {
        this.receiver = new BroadcastManager(listener);
        context.registerReceiver(receiver, new IntentFilter(BroadcastManager.ACTION_PURCHASES_UPDATED),
                Context.RECEIVER_NOT_EXPORTED);
    }
}
