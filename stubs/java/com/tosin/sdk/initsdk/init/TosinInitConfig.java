package com.tosin.sdk.initsdk.init;

/**
 * Stand-in for the Tosin ad SDK's init config.
 */
public class TosinInitConfig {
    private TosinInitConfig() {}

    public static class Builder {
        public Builder appId(long appId) {
            return this;
        }

        public TosinInitConfig build() {
            return new TosinInitConfig();
        }
    }
}
