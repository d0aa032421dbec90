package com.taptap.sdk.cloudsave.internal;

import com.taptap.sdk.cloudsave.ArchiveData;

import java.util.List;

/**
 * Stand-in for the TapTap cloud-save request callback: each request answers one of these.
 */
public interface TapCloudSaveRequestCallback {
    void onArchiveListResult(List<ArchiveData> archives);

    void onArchiveCreated(ArchiveData archive);

    void onArchiveUpdated(ArchiveData archive);

    void onArchiveDeleted(ArchiveData archive);

    void onArchiveDataResult(byte[] data);

    void onArchiveCoverResult(byte[] data);

    void onRequestError(int code, String message);
}
