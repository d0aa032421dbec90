/*
 * Every callback here runs on the caller's thread before the method returns, unlike TapTap's cloud
 * service, which answers only after its network request completes.
 */
package com.taptap.sdk.cloudsave;

import com.taptap.sdk.cloudsave.internal.TapCloudSaveRequestCallback;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Small working replacement of TapTap's cloud-save service, which can't be reached here. It keeps
 * the archives of this process in memory: each one's metadata and the bytes of its data file,
 * read when the call comes. Unknown archives and unreadable files answer onRequestError.
 */
public final class TapTapCloudSave {
    private static final Map<String, ArchiveData> archives = new LinkedHashMap<>();

    private TapTapCloudSave() {}

    public static synchronized void getArchiveList(TapCloudSaveRequestCallback callback) {
        callback.onArchiveListResult(new ArrayList<>(archives.values()));
    }

    /**
     * This stub ignores coverFile, here and in updateArchive, while TapTap's service uploads it as
     * the archive's cover.
     */
    public static synchronized void createArchive(ArchiveMetadata metadata, String dataFile, String coverFile,
            TapCloudSaveRequestCallback callback) {
        ArchiveData archive = store(UUID.randomUUID().toString(), metadata, dataFile, callback);
        if (archive != null) callback.onArchiveCreated(archive);
    }

    public static synchronized void updateArchive(String uuid, ArchiveMetadata metadata, String dataFile,
            String coverFile, TapCloudSaveRequestCallback callback) {
        if (!archives.containsKey(uuid)) {
            notFound(uuid, callback);
            return;
        }
        ArchiveData archive = store(uuid, metadata, dataFile, callback);
        if (archive != null) callback.onArchiveUpdated(archive);
    }

    public static synchronized void getArchiveData(String uuid, String fileId, TapCloudSaveRequestCallback callback) {
        ArchiveData archive = archives.get(uuid);
        if (archive == null) {
            notFound(uuid, callback);
        } else {
            callback.onArchiveDataResult(archive.data.clone());
        }
    }

    public static synchronized void deleteArchive(String uuid, TapCloudSaveRequestCallback callback) {
        ArchiveData archive = archives.remove(uuid);
        if (archive == null) {
            notFound(uuid, callback);
        } else {
            callback.onArchiveDeleted(archive);
        }
    }

    private static ArchiveData store(String uuid, ArchiveMetadata metadata, String dataFile,
            TapCloudSaveRequestCallback callback) {
        try (RandomAccessFile file = new RandomAccessFile(new File(dataFile), "r")) {
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            ArchiveData archive = new ArchiveData(uuid, UUID.randomUUID().toString(), metadata, data);
            archives.put(uuid, archive);
            return archive;
        } catch (IOException e) {
            callback.onRequestError(400, "无法读取存档文件: " + e.getMessage());
            return null;
        }
    }

    private static void notFound(String uuid, TapCloudSaveRequestCallback callback) {
        callback.onRequestError(404, "存档不存在: " + uuid);
    }
}
