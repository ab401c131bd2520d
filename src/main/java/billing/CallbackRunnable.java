package billing;

import java.util.Collections;

public final class CallbackRunnable implements Runnable {

    public final int method;
    public final Object runnable;

    public CallbackRunnable(Object runnable, int method) {
        this.method = method;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Method 0 sends a purchases timeout with an empty list; other values time out a
        // pending connection.
        switch (method) {
            case 0:
                ((dev.jahir.frames.data.viewmodels.PurchasesResponseListener) runnable).onPurchasesResponse(BillingResults.SERVICE_TIMEOUT, Collections.emptyList());
                break;
            default:
                BillingConnection billingConnection = (BillingConnection) runnable;
                // Resets the client to state 0 and drops the service before notifying, so the
                // listener sees a disconnected client.
                billingConnection.client.state = 0;
                billingConnection.client.service = null;
                billingConnection.notifyResult(BillingResults.SERVICE_TIMEOUT);
                break;
        }
    }
}
