package com.norvabex.sspsdk.jni;

/**
 * Stand-in for the ad SDK's native library, which can't be had here. Its ticket is today's day
 * number since 1970-01-01 (UTC), so that a tester can work it out.
 */
public final class SimulatorDetectorJni {
    private SimulatorDetectorJni() {}

    public static long ticket() {
        return System.currentTimeMillis() / 86_400_000L;
    }
}
