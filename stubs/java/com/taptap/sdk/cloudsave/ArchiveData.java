package com.taptap.sdk.cloudsave;

/**
 * Stand-in for a TapTap cloud-save archive: its ids, its metadata and its data.
 */
public class ArchiveData {
    private final String uuid;
    private final String fileId;
    final ArchiveMetadata metadata;
    final byte[] data;

    ArchiveData(String uuid, String fileId, ArchiveMetadata metadata, byte[] data) {
        this.uuid = uuid;
        this.fileId = fileId;
        this.metadata = metadata;
        this.data = data;
    }

    public String getUuid() {
        return uuid;
    }

    public String getFileId() {
        return fileId;
    }

    public String getName() {
        return metadata.name;
    }
}
