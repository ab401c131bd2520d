package billing;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.BillingBundles;

/**
 * Reads the result of a service answer.
 */
public final class BillingResponseParser {

    /**
     * A bundle without RESPONSE_CODE reads as 0 and so as OK. Any other code gets a new result.
     */
    public static BillingResult parse(Bundle bundle, String tag) {
        int responseCode = bundle.getInt("RESPONSE_CODE");
        // Success is the shared OK itself, since callers compare by identity.
        if (responseCode == 0) {
            return BillingResults.OK;
        }
        return BillingResults.create(responseCode, BillingBundles.debugMessage(bundle, tag));
    }
}
