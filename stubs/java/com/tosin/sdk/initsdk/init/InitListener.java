package com.tosin.sdk.initsdk.init;

/**
 * Stand-in for the Tosin ad SDK's init listener.
 */
public interface InitListener {
    void onInitSuccess();

    void onInitFail(String reason);
}
