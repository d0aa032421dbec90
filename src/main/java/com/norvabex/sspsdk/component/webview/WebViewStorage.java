package com.norvabex.sspsdk.component.webview;

import android.content.Context;

import java.io.File;

public final class WebViewStorage {
    private WebViewStorage() {}

    /** The SDK's folder in the app's files; null for a null context. */
    public static File getStorageDir(Context context) {
        return context == null ? null : new File(context.getFilesDir(), "sspsdk");
    }
}
