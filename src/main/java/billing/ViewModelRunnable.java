/*
 * Sends SERVICE_TIMEOUT with null data to a QueryResponseListener: method 0 reports it as a SKU
 * details response, any other value as a purchase history response.
 */
package billing;

import dev.jahir.frames.data.viewmodels.QueryResponseListener;

public final class ViewModelRunnable implements Runnable {

    public final int method;
    public final Object listener;

    public ViewModelRunnable(Object listener, int method) {
        this.method = method;
        this.listener = listener;
    }

    @Override
    public void run() {
        switch (method) {
            case 0:
                ((QueryResponseListener) listener).onSkuDetailsResponse(BillingResults.SERVICE_TIMEOUT, null);
                break;
            default:
                ((QueryResponseListener) listener).onPurchaseHistoryResponse(BillingResults.SERVICE_TIMEOUT, null);
                break;
        }
    }
}
