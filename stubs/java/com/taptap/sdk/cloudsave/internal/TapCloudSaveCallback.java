package com.taptap.sdk.cloudsave.internal;

/**
 * Stand-in for the TapTap cloud-save status callback type; the app calls none of its members.
 */
public interface TapCloudSaveCallback {
}
