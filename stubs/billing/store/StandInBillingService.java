/*
 * Keeps owned purchases in a list and reaches the client as a local binder with its interface
 * attached, so queryLocalInterface finds it. Purchase lookups, buy intents and consumes search
 * that list by token or SKU, pages return at most two purchases of the asked type, and each
 * extra-params method forwards to its plain counterpart, ignoring the extra bundle.
 */
package billing.store;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import billing.BillingConnection;
import billing.BillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the store's billing service, which can't be had here. It reaches the client as a
 * local binder and answers unpaid: it owns no purchase until a test's own call adds one.
 */
public class StandInBillingService extends Binder implements BillingService {

    public static final int PAGE_SIZE = 2;

    public final Context context;
    /** Each owned purchase: SKU, type, token and JSON. */
    public final List<String[]> owned = new CopyOnWriteArrayList<>();
    /** The highest API version served; a test lowers it to drive the plain API. */
    public int highestApi = BillingConnection.EXTRA_PARAMS_API;

    public StandInBillingService(Context context) {
        this.context = context;
        attachInterface(this, DESCRIPTOR);
    }

    public void addPurchase(String sku, String skuType, String purchaseToken) throws JSONException {
        owned.add(new String[] {sku, skuType, purchaseToken, new JSONObject()
                .put("packageName", context.getPackageName())
                .put("productId", sku)
                .put("purchaseToken", purchaseToken).toString()});
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int isBillingSupportedExtraParams(int api, String packageName, String skuType, Bundle extraParams) {
        return api <= highestApi ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int api, String packageName, String sku, String skuType, Bundle extraParams) {
        if (find(0, sku) != null) {
            return answer(7);
        }
        Bundle bundle = answer(0);
        Intent purchaseScreen = new Intent("billing.store.PURCHASE").putExtra("sku", sku);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public int consumePurchase(String packageName, String purchaseToken) {
        return owned.remove(find(2, purchaseToken)) ? 0 : 8;
    }

    @Override
    public Bundle getPurchaseByToken(String appPackageName, String packageName, String purchaseToken) {
        String[] purchase = find(2, purchaseToken);
        if (purchase == null) {
            return answer(8);
        }
        Bundle bundle = answer(0);
        bundle.putString("INAPP_PURCHASE_DATA", purchase[3]);
        return bundle;
    }

    @Override
    public Bundle getPurchasesExtraParams(String packageName, String skuType, String continuationToken, Bundle extraParams) {
        return getPurchases(packageName, skuType, continuationToken);
    }

    @Override
    public Bundle consumePurchaseExtraParams(String packageName, String purchaseToken, Bundle extraParams) {
        int responseCode = consumePurchase(packageName, purchaseToken);
        Bundle bundle = answer(responseCode);
        bundle.putString("DEBUG_MESSAGE", responseCode == 0 ? "Consumed." : "Item not owned.");
        return bundle;
    }

    @Override
    public Bundle getPurchases(String packageName, String skuType, String continuationToken) {
        List<String[]> ofType = new ArrayList<>();
        for (String[] purchase : owned) {
            if (purchase[1].equals(skuType)) {
                ofType.add(purchase);
            }
        }
        // The continuation token is the index of the page's first purchase.
        int from = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
        int to = Math.min(from + PAGE_SIZE, ofType.size());
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : ofType.subList(from, to)) {
            items.add(purchase[0]);
            data.add(purchase[3]);
            // Stands in for the store's signature, which needs the store's key.
            signatures.add(Integer.toHexString(purchase[3].hashCode()));
        }
        Bundle bundle = answer(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        if (to < ofType.size()) {
            bundle.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(to));
        }
        return bundle;
    }

    private String[] find(int column, String value) {
        for (String[] purchase : owned) {
            if (purchase[column].equals(value)) {
                return purchase;
            }
        }
        return null;
    }

    private static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }
}
