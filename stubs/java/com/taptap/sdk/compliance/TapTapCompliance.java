package com.taptap.sdk.compliance;

import android.app.Activity;

import java.util.Collections;

/**
 * Stand-in for TapTap's anti-addiction compliance service, which can't be had here: startup lets
 * every player play (code 500) and exit reports code 1000, to the callback registered last.
 */
public final class TapTapCompliance {
    private static TapTapComplianceCallback callback;

    private TapTapCompliance() {}

    public static void registerComplianceCallback(TapTapComplianceCallback complianceCallback) {
        callback = complianceCallback;
    }

    public static void startup(Activity activity, String userId) {
        report(500);
    }

    public static void exit() {
        report(1000);
    }

    private static void report(int code) {
        if (callback != null) callback.onComplianceResult(code, Collections.emptyMap());
    }
}
