package com.taptap.sdk.login;

/**
 * Stand-in for the profile that a TapTap login gives.
 */
public class PlayerProfile {
    private final String openId;
    private final String unionId;
    private final String name;

    PlayerProfile(String openId, String unionId, String name) {
        this.openId = openId;
        this.unionId = unionId;
        this.name = name;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }
}
