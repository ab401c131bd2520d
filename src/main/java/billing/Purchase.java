package billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase built from its JSON and signature.
 */
public final class Purchase {

    public final String originalJson;
    public final JSONObject jsonObject;
    public final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        // Parses eagerly, so malformed JSON fails construction.
        this.jsonObject = new JSONObject(originalJson);
        this.signature = signature;
    }

    /**
     * optString gives an empty string, not null, when the JSON has no purchaseToken.
     */
    public String getPurchaseToken() {
        return jsonObject.optString("purchaseToken");
    }
}
