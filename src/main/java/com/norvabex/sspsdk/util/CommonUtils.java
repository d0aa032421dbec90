/*
 * Gives the current time as epoch milliseconds, or as a local "yyyy-MM-dd HH:mm:ss.SSS" stamp
 * formatted with the US locale.
 */
package com.norvabex.sspsdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CommonUtils {
    private CommonUtils() {}

    public static String getFormattedTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(getCurrentTimeMillis()));
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
