/*
 * Runs one of three billing-service calls as a Callable, with the branch chosen by the method
 * number and param and param2 cast to the types that branch expects. Each branch uses the service,
 * context and capability fields of the shared BillingClientImpl. The owned-items branch requests
 * pages until no continuation token comes back, then passes the outcome to a listener. The consume
 * branch reports to a ConsumeResponseListener, and only the purchase-by-token branch returns a
 * value from call().
 */
package billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.play_billing.BillingBundles;

import dev.jahir.frames.data.viewmodels.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONException;

public final class BillingTask implements Callable {

    public final int method;
    public final BillingClientImpl client;
    /**
     * Untyped so one class can carry a package name, an item type or ConsumeParams; a mismatched
     * type fails with ClassCastException only when call() runs.
     */
    public final Object param;
    public final Object param2;

    public BillingTask(BillingClientImpl client, Object param, Object param2, int method) {
        this.method = method;
        this.client = client;
        this.param = param;
        this.param2 = param2;
    }

    @Override
    public Object call() throws RemoteException {
        // Method 0 calls service.getPurchaseByToken with the two strings, 1 pages through owned
        // items and notifies param2, and any other value consumes the purchase in param.
        switch (method) {
            case 0: {
                String packageName = (String) param;
                String purchaseToken = (String) param2;
                // The caller's own package name goes first, then the two strings; the service's
                // reply is returned unchanged.
                return client.service.getPurchaseByToken(client.context.getPackageName(), packageName, purchaseToken);
            }
            case 1: {
                String skuType = (String) param;

                Log.d("BillingClient", "Querying owned items, item type: " + skuType);
                ArrayList result = new ArrayList();
                PurchasesResult returnVal;
                String continueToken = null;
                // Built once before the loop and sent unchanged with every page request.
                Bundle bundle = BillingBundles.extraParams(
                        client.extraParamsSupported, client.playBillingApiVersion,
                        client.libraryVersion
                );

                // Each pass fetches one page; the label lets a decode failure inside the inner for
                // loop leave both loops at once.
                queryLoop:
                while (true) {
                    Bundle ownedItems;
                    try {
                        String packageName = client.context.getPackageName();
                        // The extra-params call is used only when the client reports support for
                        // it; otherwise the three-argument call gets the same continuation token.
                        if (client.extraParamsSupported) {
                            ownedItems = client.service.getPurchasesExtraParams(packageName, skuType, continueToken, bundle);
                        } else {
                            ownedItems = client.service.getPurchases(packageName, skuType, continueToken);
                        }
                    } catch (Exception e) {
                        // Any exception from either call ends the query as SERVICE_DISCONNECTED
                        // with no purchases, discarding pages already collected.
                        Log.w("BillingClient", "Got exception trying to get purchasesm try to reconnect", e);
                        returnVal = new PurchasesResult(BillingResults.SERVICE_DISCONNECTED, null, 1);
                        break;
                    }

                    BillingResult errorInfo = BillingResponseParser.parse(ownedItems, "getPurchase()");

                    // This compares references, so success means the parser returned the
                    // BillingResults.OK object itself; any other result ends the query and is
                    // passed on with a null list.
                    if (errorInfo != BillingResults.OK) {
                        returnVal = new PurchasesResult(errorInfo, null, 1);
                        break;
                    }

                    ArrayList purchaseItemList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                    // The data list sets how many entries are read, and entry i of each of the
                    // three lists describes the same purchase.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = (String) purchaseDataList.get(i);
                        String signature = (String) signatureList.get(i);
                        String sku = (String) purchaseItemList.get(i);

                        Log.d("BillingClient", "Sku is owned: " + sku);
                        Purchase purchase;
                        try {
                            purchase = new Purchase(purchaseData, signature);
                        } catch (JSONException e) {
                            Log.w("BillingClient", "Got an exception trying to decode the purchase!", e);

                            returnVal = new PurchasesResult(BillingResults.INTERNAL_ERROR, null, 1);
                            break queryLoop;
                        }

                        // An empty or null token is only logged; the purchase is still added.
                        if (TextUtils.isEmpty(purchase.getPurchaseToken())) {
                            Log.w("BillingClient", "BUG: empty/null token!");
                        }

                        result.add(purchase);
                    }

                    // Example: a first page with a non-empty token loops again with that token;
                    // when a later page has a null or empty token, the OK result carries every
                    // purchase from both pages.
                    continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                    Log.d("BillingClient", "Continuation token: " + continueToken);
                    if (TextUtils.isEmpty(continueToken)) {
                        returnVal = new PurchasesResult(BillingResults.OK, result, 1);
                        break;
                    }
                }
                // Failed queries carry null purchases, so the listener receives an empty list in
                // their place instead of null.
                if (returnVal.getPurchases() != null) {
                    ((PurchasesResponseListener) param2).onPurchasesResponse(returnVal.getBillingResult(), returnVal.getPurchases());
                    return null;
                }
                ((PurchasesResponseListener) param2).onPurchasesResponse(returnVal.getBillingResult(), Collections.emptyList());
                return null;
            }
            default: {
                // Here param must be ConsumeParams and param2 the listener that receives the
                // outcome.
                ConsumeParams consumeParams = (ConsumeParams) param;
                ConsumeResponseListener consumeResponseListener = (ConsumeResponseListener) param2;
                Objects.requireNonNull(client);
                String purchaseToken = consumeParams.purchaseToken;
                try {
                    Log.d("BillingClient", "Consuming purchase with token: " + purchaseToken);
                    int responseCode;
                    // Stays empty on the older path, whose call returns only a response code.
                    String debugMessage = "";
                    if (client.extraParamsSupported) {
                        String packageName = client.context.getPackageName();
                        Bundle consumeBundle = BillingBundles.extraParams(
                                client.extraParamsSupported, client.playBillingApiVersion, client.libraryVersion);
                        Bundle resultBundle = client.service.consumePurchaseExtraParams(packageName, purchaseToken, consumeBundle);
                        responseCode = resultBundle.getInt("RESPONSE_CODE");
                        debugMessage = BillingBundles.debugMessage(resultBundle, "BillingClient");
                    } else {
                        responseCode = client.service.consumePurchase(client.context.getPackageName(), purchaseToken);
                    }
                    BillingResult billingResult = new BillingResult();
                    billingResult.responseCode = responseCode;
                    billingResult.debugMessage = debugMessage;
                    // Zero only picks the log message; the listener gets the code either way and
                    // must check it.
                    if (responseCode == 0) {
                        Log.d("BillingClient", "Successfully consumed purchase.");
                    } else {
                        Log.w("BillingClient", "Error consuming purchase with token. Response code: " + responseCode);
                    }
                    consumeResponseListener.onConsumeResponse(billingResult, purchaseToken);
                } catch (Exception e) {
                    Log.w("BillingClient", "Error consuming purchase!", e);
                    // Any exception in the block is reported as SERVICE_DISCONNECTED, still paired
                    // with the token so the caller can match the response.
                    consumeResponseListener.onConsumeResponse(BillingResults.SERVICE_DISCONNECTED, purchaseToken);
                }
                return null;
            }
        }
    }
}
