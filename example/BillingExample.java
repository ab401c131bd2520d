import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;

import billing.BillingClientImpl;
import billing.BillingResult;
import billing.BillingTask;
import billing.ConsumeParams;
import billing.store.StandInBillingService;

import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the library's jobs with Robolectric as the Android host and the unpaid stand-in store.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {

    /**
     * Starts with no permits, so each acquire blocks until one more callback has printed.
     */
    final Semaphore heard = new Semaphore(0);

    void print(String job, BillingResult result, Object what) {
        System.out.println(job + ": " + result.responseCode + " \"" + result.debugMessage + "\" " + what);
        heard.release();
    }

    @Test
    public void run() throws Exception {
        // The host's part: the store's billing service answers the client's bind intent.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BillingClientImpl.bindIntent(),
                new ComponentName(BillingClientImpl.STORE_PACKAGE, "Billing"), new StandInBillingService(app));

        BillingClientImpl client = new BillingClientImpl(app, (result, purchases) -> print("purchases updated", result, purchases));
        client.startConnection(result -> print("connect", result, ""));
        // Robolectric delivers the service connection on the paused main looper, so it is idled
        // here before waiting for the setup result.
        shadowOf(Looper.getMainLooper()).idle();
        heard.acquire();

        client.queryPurchasesAsync("inapp", (result, purchases) -> print("owned purchases", result, purchases));
        heard.acquire();

        client.consumeAsync(new ConsumeParams("token-1"), (result, token) -> print("consume", result, token));
        heard.acquire();

        Bundle answer = (Bundle) client.runAsync(new BillingTask(client, app.getPackageName(), "token-1", 0),
                BillingClientImpl.TIMEOUT_MILLIS, () -> { }).get();
        System.out.println("purchase token-1: " + answer.getInt("RESPONSE_CODE"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        print("launch sku-1", client.launchBillingFlow(activity, "sku-1", "inapp"),
                "buy intent started: " + (shadowOf(activity).getLastIntentSenderRequest() != null));
    }
}
