/*
 * Reads app and device facts on demand through the application context held by SdkContext, behind
 * one shared instance. Each getter asks the system anew and nothing is cached. SdkContext.init
 * must have run first, since the getters that use the context would otherwise call methods on
 * null.
 */
package com.norvabex.sspsdk.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.norvabex.sspsdk.util.SdkContext;

/**
 * What the SDK reports of the device and the app, read from the device when asked.
 */
public final class DeviceInfoProvider {
    private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    private DeviceInfoProvider() {}

    public static DeviceInfoProvider getInstance() {
        return INSTANCE;
    }

    public String getAppVersion() {
        Context context = SdkContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty version instead of an exception.
            return "";
        }
    }

    /** The device id. */
    public String getQyId() {
        return Settings.Secure.getString(SdkContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceInfo() {
        // Joins manufacturer, model, release and API level into one line; with release 13 and API
        // level 33 it ends in "; Android 13 (API 33)".
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /** The type of the connected network, or "none". */
    public String getNetState() {
        ConnectivityManager manager =
                (ConnectivityManager) SdkContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is not connected both give "none"; otherwise the
        // platform's type name is returned.
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }
}
