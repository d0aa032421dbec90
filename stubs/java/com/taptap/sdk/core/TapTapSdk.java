package com.taptap.sdk.core;

import android.content.Context;

import com.taptap.sdk.compliance.option.TapTapComplianceOptions;

/**
 * Stand-in for the TapTap SDK's core, which no registry here serves: init takes the options and
 * sets nothing up, since the stand-ins beside it need nothing.
 */
public final class TapTapSdk {
    private TapTapSdk() {}

    public static void init(Context context, TapTapSdkOptions options, TapTapComplianceOptions complianceOptions) {}
}
