package billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The store's billing service as the client calls it.
 */
public interface BillingService extends IInterface {

    /**
     * This must match the descriptor the service attaches, because the connection looks the
     * interface up by it and treats no match as disconnected.
     */
    String DESCRIPTOR = "billing.BillingService";

    /** Answers 0 when the service takes extra params at this API version. */
    int isBillingSupportedExtraParams(int api, String packageName, String skuType, Bundle extraParams) throws RemoteException;

    /** The buy intent for a SKU. */
    Bundle getBuyIntentExtraParams(int api, String packageName, String sku, String skuType, Bundle extraParams) throws RemoteException;

    /** Consumes a purchase and answers the response code. */
    int consumePurchase(String packageName, String purchaseToken) throws RemoteException;

    /** The answer for one purchase token. */
    Bundle getPurchaseByToken(String appPackageName, String packageName, String purchaseToken) throws RemoteException;

    /** One page of owned purchases; the continuation token is null for the first. */
    Bundle getPurchasesExtraParams(String packageName, String skuType, String continuationToken, Bundle extraParams) throws RemoteException;

    /** Consumes a purchase and answers with a debug message. */
    Bundle consumePurchaseExtraParams(String packageName, String purchaseToken, Bundle extraParams) throws RemoteException;

    Bundle getPurchases(String packageName, String skuType, String continuationToken) throws RemoteException;
}
