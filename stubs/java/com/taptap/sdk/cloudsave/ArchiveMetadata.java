package com.taptap.sdk.cloudsave;

/**
 * Stand-in for the TapTap cloud-save metadata of an archive.
 */
public class ArchiveMetadata {
    final String name;
    final String summary;
    final String extra;
    final int playtime;

    public ArchiveMetadata(String name, String summary, String extra, int playtime) {
        this.name = name;
        this.summary = summary;
        this.extra = extra;
        this.playtime = playtime;
    }
}
