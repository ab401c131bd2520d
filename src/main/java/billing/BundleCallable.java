/*
 * Asks the billing service for a buy-intent bundle using the stored API level, item, item type and
 * extra bundle plus the caller's package name, and returns the reply from call().
 */
package billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class BundleCallable implements Callable {

    public final int api;
    public final Bundle bundle;
    public final BillingClientImpl client;
    public final String skuType;
    public final String sku;

    public BundleCallable(BillingClientImpl client, int api, String sku, String skuType, ServiceCallback serviceCallback, Bundle bundle) {
        this.client = client;
        this.api = api;
        this.sku = sku;
        this.skuType = skuType;
        this.bundle = bundle;
    }

    @Override
    public Object call() throws RemoteException {
        // The client's service is read when call() runs, not when the task is built.
        return client.service.getBuyIntentExtraParams(api, client.context.getPackageName(), sku, skuType, bundle);
    }
}
