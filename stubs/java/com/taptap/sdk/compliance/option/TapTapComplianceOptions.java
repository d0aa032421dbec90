package com.taptap.sdk.compliance.option;

/**
 * Stand-in for the TapTap compliance options, which the stand-in compliance doesn't read.
 */
public class TapTapComplianceOptions {
    public TapTapComplianceOptions(boolean first, boolean second) {}
}
