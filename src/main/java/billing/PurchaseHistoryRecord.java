/*
 * Keeps a history record's raw JSON text and signature alongside a parsed JSONObject; the
 * constructor throws JSONException when the text does not parse as a JSON object.
 */
package billing;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase history record built from its JSON and signature.
 */
public final class PurchaseHistoryRecord {

    public final String originalJson;
    public final JSONObject jsonObject;
    public final String signature;

    public PurchaseHistoryRecord(String jsonPurchaseHistoryRecord, String signature) throws JSONException {
        this.originalJson = jsonPurchaseHistoryRecord;
        this.jsonObject = new JSONObject(originalJson);
        this.signature = signature;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof PurchaseHistoryRecord))
            return false;
        PurchaseHistoryRecord other = (PurchaseHistoryRecord) obj;
        // Equality needs both the raw JSON and the signature to match, while hashCode uses the
        // JSON alone, so equal records always hash alike.
        return TextUtils.equals(originalJson, other.originalJson) && TextUtils.equals(signature, other.signature);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + originalJson;
    }
}
