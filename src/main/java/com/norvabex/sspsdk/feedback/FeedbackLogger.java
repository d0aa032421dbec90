/*
 * Formats network, download, ad and SetLogTime events into text and appends them to LogFileCache's
 * rotating files; it also keeps a separate in-memory buffer for free-form log calls. The four
 * file-logging methods capture their arguments and submit both formatting and the write as a task
 * to TaskExecutor. The in-memory buffer is guarded by this object's monitor through the
 * synchronized log and clearLog methods. The single instance comes from a nested holder class and
 * is created on the first getInstance call.
 */
package com.norvabex.sspsdk.feedback;

import android.text.TextUtils;

import com.norvabex.sspsdk.net.HttpRecord;
import com.norvabex.sspsdk.core.model.AdCreative;
import com.norvabex.sspsdk.core.model.AdRequestInfo;
import com.norvabex.sspsdk.constant.AdEventKey;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.executor.TaskExecutor;
import com.norvabex.sspsdk.util.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 事件日志。
 *
 * <p>缓存日志到内存与日志文件。
 */
public class FeedbackLogger {
    public static FeedbackLogger getInstance() {
        return LoggerHolder.INSTANCE;
    }

    /**
     * The JVM initializes INSTANCE only when this holder class is first used, which makes creation
     * thread-safe without explicit locking.
     */
    static class LoggerHolder {
        static final FeedbackLogger INSTANCE = new FeedbackLogger();
    }

    /**
     * Written only under this object's lock by log and clearLog; clearLog swaps in a new builder
     * rather than emptying this one.
     */
    StringBuilder logBuffer = new StringBuilder();

    /** 记录 SetLogTime 日志到日志文件。 */
    public void logSetLogTime(String requestId, String logs) {
        TaskExecutor.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Dividing millis by 1000 truncates, e.g. 12999 ms gives 12 s.
                                long beginTimeSeconds = CommonUtils.getCurrentTimeMillis() / 1000; // 秒时间戳
                                // The leading newline and the trailing blank line set this
                                // multi-line block apart from the one-line event records around it
                                // in the file.
                                StringBuilder stringBuilder = new StringBuilder("\n");
                                stringBuilder.append("SetLogTime: ");
                                stringBuilder.append(beginTimeSeconds);
                                stringBuilder.append("  requestId:").append(requestId).append("\n");
                                stringBuilder.append(logs);
                                stringBuilder.append("\n\n");
                                LogFileCache.LogCacheHolder.INSTANCE.appendLog(stringBuilder.toString());
                            }
                        });
    }

    /** 记录 网络请求 事件日志到日志文件。 */
    public void logNetworkRequest(HttpRecord request, int statusCode, long duration) {
        TaskExecutor.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Produces one line such as "[iad network] [time];
                                // request_count:1; code: 200; duration: 35; url: ...; " with the
                                // request body possibly added below.
                                StringBuilder log =
                                        new StringBuilder("[iad network] [")
                                                .append(CommonUtils.getFormattedTime())
                                                .append("]; request_count:")
                                                .append(request.getRequestCount())
                                                .append("; code: ")
                                                .append(statusCode)
                                                .append("; duration: ")
                                                .append(duration)
                                                .append("; url: ")
                                                .append(request.getUrl())
                                                .append("; ");
                                // Body bytes are decoded as UTF-8; the request_data field is left
                                // out entirely when there is no body.
                                if (request.getRequestData() != null) {
                                    log.append("request_data:")
                                            .append(
                                                    new String(
                                                            request.getRequestData(),
                                                            StandardCharsets.UTF_8))
                                            .append("; ");
                                }
                                log.append("\n");
                                LogFileCache.LogCacheHolder.INSTANCE.appendLog(log.toString());
                            }
                        });
    }

    /** 记录 下载 事件日志到日志文件。 */
    public void logDownloadEvent(
            String downloadKey, AdEventType event, Map<AdEventKey, Object> extras) {
        TaskExecutor.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                StringBuilder log =
                                        new StringBuilder("[iad download event] [")
                                                .append(CommonUtils.getFormattedTime())
                                                .append("]; download key:")
                                                .append(downloadKey)
                                                .append("; event:")
                                                .append(event)
                                                .append("; ");
                                // Each extra is written as key:value via their toString forms; a
                                // null map adds nothing and the line still ends normally.
                                if (extras != null) {
                                    for (Map.Entry<AdEventKey, Object> entry : extras.entrySet()) {
                                        log.append(entry.getKey())
                                                .append(":")
                                                .append(entry.getValue())
                                                .append("; ");
                                    }
                                }
                                log.append("\n");
                                LogFileCache.LogCacheHolder.INSTANCE.appendLog(log.toString());
                            }
                        });
    }

    /** 记录 广告 事件日志到日志文件。 */
    public void logAdEvent(AdCreative adData, AdEventType event, String errMsg) {
        // Null ad data is dropped on the calling thread before any task is queued.
        if (adData == null) {
            return;
        }
        TaskExecutor.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                AdRequestInfo requestInfo = adData.getRequestInfo();
                                // Ads without request info are skipped inside the task, so nothing
                                // is written for them.
                                if (requestInfo == null) {
                                    return;
                                }
                                StringBuilder log =
                                        new StringBuilder("[iad event] [")
                                                .append(CommonUtils.getFormattedTime())
                                                .append("]; requestId:")
                                                .append(requestInfo.getRequestId())
                                                .append("; creativeId:")
                                                .append(adData.getCreativeId())
                                                .append("; event:")
                                                .append(event)
                                                .append("; ");
                                Map<AdEventKey, Object> extras = adData.getExtras();
                                // Extras come from the ad itself, not from a parameter; a
                                // non-empty errMsg is appended after them with no label.
                                if (extras != null && !extras.isEmpty()) {
                                    for (Map.Entry<AdEventKey, Object> entry : extras.entrySet()) {
                                        log.append(entry.getKey())
                                                .append(":")
                                                .append(entry.getValue())
                                                .append("; ");
                                    }
                                }
                                if (!TextUtils.isEmpty(errMsg)) {
                                    log.append(errMsg);
                                }
                                log.append("\n");
                                LogFileCache.LogCacheHolder.INSTANCE.appendLog(log.toString());
                            }
                        });
    }

    /** 记录日志信息。 */
    public synchronized void log(Object... args) {
        try {
            // Each call adds one line of wall-clock millis followed by each argument and "; ",
            // e.g. log("a", 3) gives "millis ; a; 3; ".
            logBuffer.append(System.currentTimeMillis()).append(" ; ");
            for (Object arg : args) {
                logBuffer.append(arg).append("; ");
            }
            logBuffer.append("\n");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** 清除日志信息。 */
    public synchronized void clearLog() {
        // Replacing the builder, rather than calling setLength(0), also releases the old builder's
        // capacity.
        logBuffer = new StringBuilder();
    }

    /**
     * Private, so getInstance is the only way to obtain the logger.
     */
    private FeedbackLogger() {}
}
