package com.norvabex.sspsdk.util;

import android.content.Context;

/**
 * The application context that the SDK works with, kept by the SDK's init.
 */
public final class SdkContext {
    private static Context context;

    private SdkContext() {}

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
