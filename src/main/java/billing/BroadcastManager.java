/*
 * Turns a purchases-updated broadcast into one listener call: it pairs each purchase JSON with the
 * signature at the same index, builds Purchase objects, and passes them with the result parsed
 * from the same extras.
 */
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Hears the broadcast that ends a purchase and tells the app's listener of its purchases.
 */
public final class BroadcastManager extends BroadcastReceiver {

    public static final String ACTION_PURCHASES_UPDATED = "billing.PURCHASES_UPDATED";

    public final PurchasesUpdatedListener listener;

    public BroadcastManager(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        ArrayList<String> purchaseDataList = extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = extras.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // A broadcast without purchases, such as a failed purchase, tells null purchases.
        List<Purchase> purchases = null;
        if (purchaseDataList != null) {
            purchases = new ArrayList<>();
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                try {
                    // A missing or shorter signature list throws here; an entry whose JSON does
                    // not parse is logged and skipped, so the listener gets a shorter list.
                    purchases.add(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
                } catch (JSONException e) {
                    Log.w("BillingBroadcastManager", "Got an exception trying to decode the purchase!", e);
                }
            }
        }
        // A broadcast with no RESPONSE_CODE reads as 0 and so passes the shared OK.
        listener.onPurchasesUpdated(BillingResponseParser.parse(extras, "BillingBroadcastManager"), purchases);
    }
}
