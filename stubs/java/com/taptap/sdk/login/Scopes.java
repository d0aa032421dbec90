package com.taptap.sdk.login;

/**
 * Stand-in for the TapTap login scopes.
 */
public final class Scopes {
    public static final String SCOPE_PUBLIC_PROFILE = "public_profile";

    private Scopes() {}
}
