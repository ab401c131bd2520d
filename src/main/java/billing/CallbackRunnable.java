/*
 * Reports a timeout to the object it was built with, choosing the cast and callback by the method
 * number.
 */
package billing;

import dev.jahir.frames.data.viewmodels.PurchasesResponseListener;

import java.util.Collections;

public final class CallbackRunnable implements Runnable {

    public final int method;
    public final Object target;

    public CallbackRunnable(Object target, int method) {
        this.method = method;
        this.target = target;
    }

    @Override
    public void run() {
        // Method 0 sends a purchases timeout with an empty list; other values time out a
        // pending connection.
        switch (method) {
            case 0:
                ((PurchasesResponseListener) target).onPurchasesResponse(BillingResults.SERVICE_TIMEOUT, Collections.emptyList());
                break;
            default:
                BillingConnection billingConnection = (BillingConnection) target;
                // The client's state is set to 0 and its service cleared before notifyResult, so
                // code run by the notification already sees the client reset.
                billingConnection.client.state = 0;
                billingConnection.client.service = null;
                billingConnection.notifyResult(BillingResults.SERVICE_TIMEOUT);
                break;
        }
    }
}
