/*
 * Takes the bind result for one client: on connect it keeps the service and, on the billing
 * threads, probes extra-params support at API 9, then records the supported API version and state
 * 2 and reports OK. A disconnect, or a binder that does not carry the BillingService interface,
 * clears the service, sets state 0 and reports SERVICE_DISCONNECTED.
 */
package billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The connection to the billing service, which sets the client up once it is bound.
 */
public final class BillingConnection implements ServiceConnection {

    /** The API version that takes extra params; below it the plain API 3 serves. */
    public static final int EXTRA_PARAMS_API = 9;

    public final BillingClientImpl client;
    public final ServiceCallback callback;

    public BillingConnection(BillingClientImpl client, ServiceCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public void notifyResult(BillingResult result) {
        callback.onBillingSetupFinished(result);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A binder with no local interface for DESCRIPTOR gives null and is handled as a
        // disconnect.
        BillingService service = binder == null ? null : (BillingService) binder.queryLocalInterface(BillingService.DESCRIPTOR);
        if (service == null) {
            onServiceDisconnected(name);
            return;
        }
        client.service = service;
        client.runAsync(() -> {
            int responseCode = service.isBillingSupportedExtraParams(
                    EXTRA_PARAMS_API, client.context.getPackageName(), "subs", new Bundle());
            // Any answer other than 0 falls back to API 3 without extra params.
            client.extraParamsSupported = responseCode == 0;
            client.playBillingApiVersion = client.extraParamsSupported ? EXTRA_PARAMS_API : 3;
            client.state = 2;
            notifyResult(BillingResults.OK);
            return null;
        }, BillingClientImpl.TIMEOUT_MILLIS, new CallbackRunnable(this, 1));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.service = null;
        client.state = 0;
        notifyResult(BillingResults.SERVICE_DISCONNECTED);
    }
}
