package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for outside code that no registry serves: the logging and bundle helpers that the
 * billing classes call, written from their callers.
 */
public final class zzb {

    public static void g(String tag, String message) {
        Log.d(tag, message);
    }

    public static void h(String tag, String message) {
        Log.w(tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    /** The extra params of an owned-purchases query. */
    public static Bundle c(boolean extraParamsSupported, int apiVersion, String libraryVersion) {
        Bundle bundle = new Bundle();
        if (extraParamsSupported) {
            bundle.putString("playBillingLibraryVersion", libraryVersion);
        }
        return bundle;
    }

    public static String e(Bundle bundle, String tag) {
        return bundle.getString("DEBUG_MESSAGE", "");
    }
}
