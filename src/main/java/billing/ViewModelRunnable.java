package billing;

/**
 * Runnable that delivers a SERVICE_TIMEOUT result to a QueryResponseListener.
 */
public final class ViewModelRunnable implements Runnable {

    public final int method;
    public final Object runnable;

    public ViewModelRunnable(Object runnable, int method) {
        this.method = method;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Method 0 reports a SKU details timeout; every other value reports a purchase history
        // timeout. Both pass null as the result list.
        switch (method) {
            case 0:
                ((dev.jahir.frames.data.viewmodels.QueryResponseListener) runnable).onSkuDetailsResponse(BillingResults.SERVICE_TIMEOUT, null);
                break;
            default:
                ((dev.jahir.frames.data.viewmodels.QueryResponseListener) runnable).onPurchaseHistoryResponse(BillingResults.SERVICE_TIMEOUT, null);
                break;
        }
    }
}
