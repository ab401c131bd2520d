/*
 * Delivers one of two deferred notifications: method 0 forwards a BillingResult, with a null
 * purchase list, to the purchases-updated listener reached through the client's broadcast holder,
 * and any other value tells a consume listener its request timed out.
 */
package billing;

import android.util.Log;

public final class BroadcastRunnable implements Runnable {

    public final int method;
    public final Object target;
    public final Object param;

    /**
     * run() casts target and param by method: a client and BillingResult, or a
     * ConsumeResponseListener and ConsumeParams.
     */
    public BroadcastRunnable(Object target, Object param, int method) {
        this.method = method;
        this.target = target;
        this.param = param;
    }

    @Override
    public void run() {
        switch (method) {
            case 0:
                BillingClientImpl billingClient = (BillingClientImpl) target;
                BillingResult billingResult = (BillingResult) param;

                // When no listener is set, the result is dropped and only a warning is logged.
                if (billingClient.broadcastHolder.receiver.listener != null) {
                    billingClient.broadcastHolder.receiver.listener.onPurchasesUpdated(billingResult, null);
                } else {
                    Log.w("BillingClient", "No valid listener is set in BroadcastManager");
                }

                return;
            default:
                ConsumeResponseListener consumeResponseListener = (ConsumeResponseListener) target;
                ConsumeParams params = (ConsumeParams) param;
                consumeResponseListener.onConsumeResponse(BillingResults.SERVICE_TIMEOUT, params.purchaseToken);
                return;
        }
    }
}
