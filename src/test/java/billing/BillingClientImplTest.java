package billing;

import static billing.BillingClientImpl.TIMEOUT_MILLIS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import billing.store.StandInBillingService;
import dev.jahir.frames.data.viewmodels.PurchasesResponseListener;
import dev.jahir.frames.data.viewmodels.QueryResponseListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingClientImplTest implements QueryResponseListener {

    final Application app = RuntimeEnvironment.getApplication();
    final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    final BillingClientImpl client = new BillingClientImpl(app, this::hear);
    final PurchasesResponseListener purchasesListener = this::hear;
    final ConsumeResponseListener consumeListener = (result, token) -> hear(result, token + " " + result.debugMessage);
    /**
     * Written on the thread that runs a listener and read on the test thread.
     */
    volatile String workerThread;
    boolean stallSetup;

    // Answers 5 for type "error", and never answers for type "stall" or for a stalled setup.
    final StandInBillingService store = new StandInBillingService(app) {
        @Override
        public int isBillingSupportedExtraParams(int api, String packageName, String skuType, Bundle extraParams) {
            return stallSetup ? stall() : super.isBillingSupportedExtraParams(api, packageName, skuType, extraParams);
        }

        @Override
        public Bundle getPurchasesExtraParams(String packageName, String skuType, String continuationToken, Bundle extraParams) {
            Bundle error = new Bundle();
            error.putInt("RESPONSE_CODE", 5);
            return skuType.equals("error") ? error : skuType.equals("stall") ? stall()
                    : super.getPurchasesExtraParams(packageName, skuType, continuationToken, extraParams);
        }
    };

    /**
     * Generic so it can stand for an int or a Bundle answer; the interrupt from the timeout's
     * cancel(true) ends the sleep, and the throw means the task never answers.
     */
    static <T> T stall() {
        try {
            Thread.sleep(Long.MAX_VALUE);
        } catch (InterruptedException e) {
            // Cancelled by the timeout.
        }
        throw new IllegalStateException("stalled");
    }

    /**
     * Purchase lists become their tokens, so expectations read like "0 [t1, t3, t4]".
     */
    void hear(BillingResult result, Object what) {
        workerThread = Thread.currentThread().getName();
        if (what instanceof List) {
            List<String> tokens = new ArrayList<>();
            for (Object purchase : (List) what) {
                tokens.add(((Purchase) purchase).getPurchaseToken());
            }
            what = tokens;
        }
        heard.add(result.responseCode + " " + what);
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List skuDetails) {
        hear(result, "details");
    }

    @Override
    public void onPurchaseHistoryResponse(BillingResult result, List purchaseHistory) {
        hear(result, "history");
    }

    String next() throws InterruptedException {
        return heard.poll(5, TimeUnit.SECONDS);
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idling zero time delivers the connection; a stalled setup needs TIMEOUT_MILLIS of looper
     * time for the runAsync timeout to fire.
     */
    String connect() throws InterruptedException {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                BillingClientImpl.bindIntent(), new ComponentName(BillingClientImpl.STORE_PACKAGE, "Billing"), store);
        client.startConnection(result -> hear(result, "setup"));
        idle(stallSetup ? TIMEOUT_MILLIS : 0);
        return next();
    }

    @Test
    public void connectsAndLearnsExtraParamsSupport() throws Exception {
        assertEquals("0 setup", connect());
        assertEquals(2, client.state);
        assertTrue(client.extraParamsSupported);
    }

    @Test
    public void connectTimesOutWhenTheServiceNeverAnswers() throws Exception {
        stallSetup = true;
        // The probe never answers, so once 30 seconds of looper time pass the setup hears -3, and
        // the client is left with state 0 and no service.
        assertEquals("-3 setup", connect());
        assertEquals(0, client.state);
        assertNull(client.service);
    }

    @Test
    public void withoutAServiceSetupAndQueryHearDisconnected() throws Exception {
        // Nothing is bound for the intent, so the connection gets a null binder.
        client.startConnection(result -> hear(result, "setup"));
        idle(0);
        assertEquals("-1 setup", next());
        client.queryPurchasesAsync("inapp", purchasesListener);
        // A query with no service hears the same -1 with an empty list.
        assertEquals("-1 []", next());
    }

    @Test
    public void queryReturnsEveryPageInOrderOnBillingThreads() throws Exception {
        store.addPurchase("a", "inapp", "t1");
        store.addPurchase("b", "subs", "t2");
        store.addPurchase("c", "inapp", "t3");
        store.addPurchase("d", "inapp", "t4");
        connect();
        // With two purchases per page the three inapp ones come as t1 and t3, then t4, the subs
        // one is skipped, and the listener hears them joined in store order.
        client.queryPurchasesAsync("inapp", purchasesListener);
        assertEquals("0 [t1, t3, t4]", next());
        assertTrue(workerThread, workerThread.matches("PlayBillingLibrary-[1-9][0-9]*"));
    }

    @Test
    public void queryHandsOnTheServiceErrors() throws Exception {
        // Added raw so its JSON is malformed; a page that cannot be parsed is expected to give 6,
        // the INTERNAL_ERROR code.
        store.owned.add(new String[] {"a", "inapp", "t1", "{not json"});
        connect();
        client.queryPurchasesAsync("error", purchasesListener);
        assertEquals("5 []", next());
        client.queryPurchasesAsync("inapp", purchasesListener);
        assertEquals("6 []", next());
        client.queryPurchasesAsync("stall", purchasesListener);
        // Only advancing the looper past the timeout ends the stalled query, which is then heard
        // as -3.
        idle(TIMEOUT_MILLIS);
        assertEquals("-3 []", next());
    }

    @Test
    public void consumeOnTheExtraParamsPath() throws Exception {
        store.addPurchase("a", "inapp", "t1");
        connect();
        client.consumeAsync(new ConsumeParams("t1"), consumeListener);
        assertEquals("0 t1 Consumed.", next());
        client.consumeAsync(new ConsumeParams("t1"), consumeListener);
        assertEquals("8 t1 Item not owned.", next());
        client.queryPurchasesAsync("inapp", purchasesListener);
        assertEquals("0 []", next());
    }

    @Test
    public void consumeOnThePlainPath() throws Exception {
        // With API 3 the probe at 9 answers 3, so consume takes the plain path, whose int answer
        // brings no debug message, hence the empty text after the token.
        store.highestApi = 3;
        store.addPurchase("a", "inapp", "t1");
        connect();
        assertFalse(client.extraParamsSupported);
        client.consumeAsync(new ConsumeParams("t1"), consumeListener);
        assertEquals("0 t1 ", next());
    }

    @Test
    public void purchaseTokenQueryRunsThroughTheAsyncRunner() throws Exception {
        store.addPurchase("a", "inapp", "t1");
        connect();
        for (String token : new String[] {"t1", "t2"}) {
            // BillingTask mode 0 looks up one token: owned t1 answers its stored JSON, t2 answers
            // 8 with no data.
            Bundle answer = (Bundle) client.runAsync(new BillingTask(client, app.getPackageName(), token, 0),
                    TIMEOUT_MILLIS, () -> { }).get();
            heard.add(answer.getInt("RESPONSE_CODE") + " " + answer.getString("INAPP_PURCHASE_DATA"));
        }
        assertEquals("0 " + store.owned.get(0)[3], next());
        assertEquals("8 null", next());
    }

    @Test
    public void viewModelRunnableTimesOutACallersQuery() throws Exception {
        // A stalled callable with a 1000 ms timeout; the ViewModelRunnable built with 1 is
        // expected to report -3 through onPurchaseHistoryResponse.
        client.runAsync(BillingClientImplTest::stall, 1000, new ViewModelRunnable(this, 1));
        idle(1000);
        assertEquals("-3 history", next());
    }

    @Test
    public void launchStartsTheBuyIntentOrTellsTheListener() throws Exception {
        store.addPurchase("a", "inapp", "t1");
        connect();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(BillingResults.OK, client.launchBillingFlow(activity, "b", "inapp"));
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        assertEquals(7, client.launchBillingFlow(activity, "a", "inapp").responseCode);
        idle(0);
        assertEquals("7 null", next());
    }

    @Test
    public void purchaseBroadcastTellsTheListenerItsPurchases() throws Exception {
        // org.json accepts the unquoted keys, so both entries parse into purchases.
        app.sendBroadcast(new Intent(BroadcastManager.ACTION_PURCHASES_UPDATED).setPackage(app.getPackageName())
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST",
                        new ArrayList<>(List.of("{purchaseToken:t1}", "{purchaseToken:t2}")))
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("s1", "s2"))));
        idle(0);
        assertEquals("0 [t1, t2]", next());
    }

    @Test
    public void purchaseHistoryRecordNeedsJsonAndMatchesOnJsonAndSignature() throws Exception {
        // PurchaseHistoryRecord is expected to parse its JSON when built and to compare both JSON
        // and signature in equals.
        assertThrows(JSONException.class, () -> new PurchaseHistoryRecord("{not json", "s"));
        PurchaseHistoryRecord record = new PurchaseHistoryRecord("{a:1}", "s");
        assertEquals(record, new PurchaseHistoryRecord("{a:1}", "s"));
        assertNotEquals(record, new PurchaseHistoryRecord("{a:1}", "t"));
        assertNotEquals(record, new PurchaseHistoryRecord("{a:2}", "s"));
    }
}
