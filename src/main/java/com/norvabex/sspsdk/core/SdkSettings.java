package com.norvabex.sspsdk.core;

import android.content.SharedPreferences;
import android.os.Process;

import com.norvabex.sspsdk.util.SdkContext;

import java.util.UUID;

/**
 * The SDK's ids and its debug switches, which the feedback screen shows and flips.
 */
public final class SdkSettings {
    public static boolean switchExampleChecked;
    public static boolean switchExample2Checked;

    private SdkSettings() {}

    /** The app's user id on this device. */
    public static String getUid() {
        return String.valueOf(Process.myUid());
    }

    /** The SDK's own id of this install, made on first use and kept in the SDK's preferences. */
    public static synchronized String getOid() {
        SharedPreferences prefs = SdkContext.getContext().getSharedPreferences("sspsdk", 0);
        String oid = prefs.getString("oid", null);
        if (oid == null) {
            oid = UUID.randomUUID().toString();
            prefs.edit().putString("oid", oid).apply();
        }
        return oid;
    }
}
