package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

/**
 * Stand-in for TapTap's sign-in service, which can't be had here: every login succeeds as the one
 * local player.
 */
public final class TapTapLogin {
    private TapTapLogin() {}

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<PlayerProfile> callback) {
        callback.onSuccess(new PlayerProfile("local-player", "local-union", "TapTap 玩家"));
    }
}
