package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for outside code that no registry serves: the empty list that failed queries hand on.
 */
public final class zzu {

    public static List h() {
        return Collections.emptyList();
    }
}
