package com.google.android.gms.internal.play_billing;

import android.os.Bundle;

/**
 * Stand-in for outside code that no registry serves: the bundle helpers that the billing classes
 * call, written from their callers.
 */
public final class BillingBundles {

    /** The extra params of a call to the billing service. */
    public static Bundle extraParams(boolean extraParamsSupported, int apiVersion, String libraryVersion) {
        Bundle bundle = new Bundle();
        if (extraParamsSupported) {
            bundle.putString("playBillingLibraryVersion", libraryVersion);
        }
        return bundle;
    }

    public static String debugMessage(Bundle bundle, String tag) {
        return bundle.getString("DEBUG_MESSAGE", "");
    }
}
