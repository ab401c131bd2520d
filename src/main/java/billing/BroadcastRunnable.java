package billing;

import android.util.Log;

import java.util.Objects;

public final class BroadcastRunnable implements Runnable {

    public final int method;
    public final Object runnable;
    public final Object param;

    public BroadcastRunnable(Object runnable, Object param, int method) {
        this.method = method;
        this.runnable = runnable;
        this.param = param;
    }

    @Override
    public void run() {
        // Method 0 forwards a billing result to the purchases listener with null purchases; any
        // other value sends a consume timeout for the token in param.
        switch (method) {
            case 0:
                BillingClientImpl billingClient = (BillingClientImpl) runnable;
                BillingResult billingResult = (BillingResult) param;

                // The receiver must be a BroadcastManager, or the cast throws ClassCastException.
                // When no listener is set, the result is dropped and only a warning is logged.
                if (((BroadcastManager) billingClient.broadcastHolder.receiver).listener != null) {
                    ((BroadcastManager) billingClient.broadcastHolder.receiver).listener.onPurchasesUpdated(billingResult, null);
                } else {
                    // Throws if the receiver is null, so a missing receiver is not reported as a
                    // missing listener.
                    Objects.requireNonNull((BroadcastManager) billingClient.broadcastHolder.receiver);
                    Log.w("BillingClient", "No valid listener is set in BroadcastManager");
                }

                return;
            default:
                ConsumeResponseListener consumeResponseListener = (ConsumeResponseListener) runnable;
                ConsumeParams params = (ConsumeParams) param;
                consumeResponseListener.onConsumeResponse(BillingResults.SERVICE_TIMEOUT, params.purchaseToken);
                return;
        }
    }
}
