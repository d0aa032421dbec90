package com.tosin.sdk.loadAd.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tosin.sdk.loadAd.rewardvideo.config.RewardVideoConfig;

/**
 * Stand-in for a Tosin rewarded video ad, an ad service that can't be had here: every load
 * succeeds, and showAd plays the ad through to its reward and close.
 */
public class RewardVideoAd {
    private final RewardVideoConfig config;
    private RewardVideoListener listener;

    public RewardVideoAd(Activity activity, RewardVideoConfig config) {
        this.config = config;
    }

    public void loadRewardVideo(RewardVideoListener listener) {
        this.listener = listener;
        Log.i("RewardVideoAd", "load codeId=" + config.codeId);
        listener.onLoadSuccess();
    }

    /** Plays after the call returns, as a real ad screen would. */
    public void showAd(Activity activity) {
        RewardVideoListener playing = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            playing.onADShow();
            playing.onRewardVerify(true);
            playing.onAdClose();
        });
    }

    public void destroy() {
        listener = null;
    }
}
