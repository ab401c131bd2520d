package billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.play_billing.BillingBundles;

import dev.jahir.frames.data.viewmodels.PurchasesResponseListener;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The billing client: every job starts here and runs through {@link #runAsync}.
 */
public final class BillingClientImpl {

    /** The store that serves billing, and the action its billing service is bound by. */
    public static final String STORE_PACKAGE = "billing.store";
    public static final String BIND_ACTION = "billing.store.BIND_BILLING";
    public static final long TIMEOUT_MILLIS = 30000L;
    /** The purchase flow blocks its caller, so it waits less. */
    public static final long LAUNCH_TIMEOUT_MILLIS = 5000L;

    public final Context context;
    public final String libraryVersion = "1.0";
    public final BroadcastHolder broadcastHolder;
    /**
     * Threads are made as jobs need them and then reused; nothing bounds how many calls run at
     * once.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool(new BillingThreadFactory());
    /**
     * Timeouts run on the main looper, so they fire only while it runs. A caller blocking the main
     * thread holds them back.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public BillingService service;
    public ServiceCallback serviceCallback;
    /**
     * This is 2 once setup has learnt the API version, and 0 after a disconnect.
     */
    public int state;
    public boolean extraParamsSupported;
    public int playBillingApiVersion;

    public BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.broadcastHolder = new BroadcastHolder(context, listener);
    }

    public static Intent bindIntent() {
        return new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
    }

    /**
     * Runs the callable on the billing threads; when it hasn't finished in time, runs onTimeout on
     * the main thread and cancels it.
     */
    public Future runAsync(Callable callable, long timeoutMillis, Runnable onTimeout) {
        Future future = executor.submit(callable);
        mainHandler.postDelayed(() -> {
            // The check stays posted after the job is done and then does nothing.
            if (!future.isDone()) {
                // The timeout is told first, so whatever the cancelled call says comes after it.
                onTimeout.run();
                // cancel(true) interrupts the billing thread; a job that ignores interrupts keeps
                // running.
                future.cancel(true);
            }
        }, timeoutMillis);
        return future;
    }

    public void startConnection(ServiceCallback callback) {
        serviceCallback = callback;
        BillingConnection connection = new BillingConnection(this, callback);
        // When bindService fails, disconnected is told at once on the caller's thread, before
        // startConnection returns.
        if (!context.bindService(bindIntent(), connection, Context.BIND_AUTO_CREATE)) {
            connection.onServiceDisconnected(null);
        }
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        // The answer reaches the listener, not the returned future; the tests expect it on a
        // billing thread.
        runAsync(new BillingTask(this, skuType, listener, 1), TIMEOUT_MILLIS, new CallbackRunnable(listener, 0));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        runAsync(new BillingTask(this, params, listener, 2), TIMEOUT_MILLIS, new BroadcastRunnable(listener, params, 1));
    }

    /**
     * Starts the purchase of a SKU from the activity. A result other than OK is also told to the
     * PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, String sku, String skuType)
            throws IntentSender.SendIntentException {
        Bundle extraParams = BillingBundles.extraParams(extraParamsSupported, playBillingApiVersion, libraryVersion);
        // This caller waits for the answer itself, so the runner's timeout has nothing to tell.
        Future future = runAsync(new BundleCallable(this, playBillingApiVersion, sku, skuType, serviceCallback, extraParams),
                LAUNCH_TIMEOUT_MILLIS, () -> { });
        BillingResult result;
        try {
            // This blocks the caller for up to LAUNCH_TIMEOUT_MILLIS. The runner cancels at the
            // same moment, so the wait can end with either exception.
            Bundle answer = (Bundle) future.get(LAUNCH_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            result = BillingResponseParser.parse(answer, "BillingClient");
            if (result == BillingResults.OK) {
                PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
                // The activity gets request code 0 back in onActivityResult.
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), 0, null, 0, 0, 0);
                return result;
            }
        } catch (TimeoutException | CancellationException e) {
            future.cancel(true);
            result = BillingResults.SERVICE_TIMEOUT;
        } catch (InterruptedException | ExecutionException e) {
            result = BillingResults.SERVICE_DISCONNECTED;
        }
        // Posted, so the listener hears a failure only after this method has returned and the main
        // looper has run. OK is never told here.
        mainHandler.post(new BroadcastRunnable(this, result, 0));
        return result;
    }
}
