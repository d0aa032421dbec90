/*
 * Keeps ad logs in two files in the WebView storage directory. It writes to one until its tracked
 * size passes LOG_MAX_BYTES, then switches to the other and truncates it, so roughly two limits'
 * worth of log is kept. The constructor resumes with the shorter existing file, appendLog advances
 * the shared currentFileIndex and bytesWritten, and getLogFiles hands the non-empty files to the
 * feedback upload.
 */
package com.norvabex.sspsdk.feedback;

import android.text.TextUtils;

import com.norvabex.sspsdk.component.webview.WebViewStorage;
import com.norvabex.sspsdk.util.ErrorLogger;
import com.norvabex.sspsdk.util.SdkContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

class LogFileCache {
    private final static long LOG_MAX_BYTES = 2048000; // 约 2MB

    private int currentFileIndex; // 当前文件（单位：文件编号）。0:first文件；1:second文件。
    private long bytesWritten; // 当前文件长度。

    private File firstLogFile;
    private File secondLogFile;

    static class LogCacheHolder {
        static final LogFileCache INSTANCE = new LogFileCache();
    }

    /** 写日志到日志文件。 */
    public void appendLog(String log) {
        // 超过上限时切换文件并覆盖写入，否则追加
        boolean needAppend = false;
        // Checked before this entry is counted, so a file can pass the limit by one entry; e.g. at
        // 2048001 the next call moves from file 0 to file 1 and restarts the count at this entry's
        // length.
        if (bytesWritten > LOG_MAX_BYTES) {
            currentFileIndex = currentFileIndex == 1 ? 0 : 1;
            bytesWritten = log.length();
        } else {
            needAppend = true;
            // Size is tracked as String.length() in chars and is updated even when the write below
            // is skipped or fails.
            bytesWritten += log.length();
        }

        // 写log
        File file = currentFileIndex == 1 ? secondLogFile : firstLogFile;
        // The files stay null when the storage directory is unavailable, so every write is skipped
        // and getLogFiles returns an empty list.
        if (file == null || TextUtils.isEmpty(log)) {
            return;
        }

        // When needAppend is false, the file is opened with truncation, so the older file's
        // content is cleared before reuse.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, needAppend))) {
            writer.write(log);
            writer.flush();
        } catch (Exception e) {
            ErrorLogger.logError("ssp_sdk", "ssp_log_file", e);
        }
    }

    /** 构造方法。初始化日志文件，选出较小的一个继续写入。 */
    private LogFileCache() {
        File storageDir = WebViewStorage.getStorageDir(SdkContext.getContext());
        if (null == storageDir) {
            return;
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            return;
        }
        firstLogFile = new File(storageDir, "cupid_ssp_ad_1.log");
        secondLogFile = new File(storageDir, "cupid_ssp_ad_2.log");
        // 选出较小的日志文件进行写入数据
        bytesWritten = firstLogFile.length();
        // length() is 0 for a missing file, so with no existing logs writing starts in the first
        // file with a count of 0.
        long secondFileLength = secondLogFile.length();
        // 若两文件长度相同，则优先往文件1写入
        if (secondFileLength < bytesWritten) {
            bytesWritten = secondFileLength;
            currentFileIndex = 1;
        }
    }

    /** 获取广告日志列表 */
    public List<File> getLogFiles() {
        List<File> files = new ArrayList<>(2);
        if (firstLogFile != null && firstLogFile.exists() && firstLogFile.length() > 0) {
            files.add(firstLogFile);
        }
        if (secondLogFile != null && secondLogFile.exists() && secondLogFile.length() > 0) {
            files.add(secondLogFile);
        }

        return files;
    }
}
