package com.tosin.sdk.initsdk.init;

import android.content.Context;

/**
 * Stand-in for the Tosin ad SDK, an ad service that can't be had here: init always succeeds.
 */
public final class TosinSDK {
    private static final TosinSDK INSTANCE = new TosinSDK();

    private TosinSDK() {}

    public static TosinSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TosinInitConfig config, InitListener listener) {
        listener.onInitSuccess();
    }
}
