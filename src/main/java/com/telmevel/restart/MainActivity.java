/*
 * Hosts the Capacitor web app, registers AndroidBridgePlugin, and hands the SDK its application
 * context through SdkContext. Until a consent flag is stored in the private "privacy" preferences,
 * each onCreate shows a dialog that cannot be cancelled: the positive button saves the flag and
 * the negative one finishes the activity. hasPrivacyConsent lets other code read the same flag.
 */
package com.telmevel.restart;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.getcapacitor.BridgeActivity;
import com.norvabex.sspsdk.util.SdkContext;

public class MainActivity extends BridgeActivity {
    private static final String PREFS = "privacy";
    private static final String CONSENT_KEY = "privacy_consent";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate, where Capacitor builds the bridge from the plugins
        // registered so far.
        registerPlugin(AndroidBridgePlugin.class);
        super.onCreate(savedInstanceState);
        SdkContext.init(this);
        if (!hasPrivacyConsent(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("隐私政策")
                    .setMessage("请阅读并同意隐私政策后继续使用。")
                    .setCancelable(false)
                    .setPositiveButton("同意", (dialog, which) -> getSharedPreferences(PREFS, MODE_PRIVATE)
                            .edit().putBoolean(CONSENT_KEY, true).apply())
                    .setNegativeButton("不同意", (dialog, which) -> finish())
                    .show();
        }
    }

    public static boolean hasPrivacyConsent(Context context) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(CONSENT_KEY, false);
    }
}
