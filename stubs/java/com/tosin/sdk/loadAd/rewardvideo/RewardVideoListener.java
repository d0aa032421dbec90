package com.tosin.sdk.loadAd.rewardvideo;

/**
 * Stand-in for the Tosin rewarded video listener.
 */
public interface RewardVideoListener {
    void onLoadSuccess();

    void onAdLoadSuccess();

    void onLoadFail(int code, String message);

    void onADShow();

    void onExposure();

    void onADShowError(int code, String message);

    void onRewardVerify(boolean verified);

    void onVideoComplete();

    void onAdClose();
}
