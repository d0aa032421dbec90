package com.taptap.sdk.core;

/**
 * Stand-in for the TapTap SDK's options, which the stand-in SDK doesn't read.
 */
public class TapTapSdkOptions {
    public TapTapSdkOptions(String clientId, String clientToken, int region) {}

    public void setScreenOrientation(int screenOrientation) {}
}
