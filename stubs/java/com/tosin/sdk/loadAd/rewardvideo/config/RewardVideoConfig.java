package com.tosin.sdk.loadAd.rewardvideo.config;

/**
 * Stand-in for the Tosin rewarded video config: the ad id to load.
 */
public class RewardVideoConfig {
    public final String codeId;

    private RewardVideoConfig(String codeId) {
        this.codeId = codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public RewardVideoConfig build() {
            return new RewardVideoConfig(codeId);
        }
    }
}
