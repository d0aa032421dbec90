/*
 * Robolectric tests of FeedbackLogger's log files and in-memory buffer. Log writes finish off the
 * calling thread, so each test drains TaskExecutor through FeedBackActivityTest.awaitLogWrites
 * before reading. The files come from LogFileCache, which holds two and moves to the other one
 * once the current file passes about 2,048,000 bytes. Timestamps change from run to run, so they
 * are masked before the text is compared.
 */
package com.norvabex.sspsdk.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.norvabex.sspsdk.constant.AdEventKey;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.core.model.AdCreative;
import com.norvabex.sspsdk.core.model.AdRequestInfo;
import com.norvabex.sspsdk.net.HttpRecord;
import com.norvabex.sspsdk.util.SdkContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackLoggerTest {
    /**
     * The logger is a shared singleton, so its files may already hold lines from other tests;
     * checks therefore use endsWith or contains rather than full equality.
     */
    private final FeedbackLogger logger = FeedbackLogger.getInstance();

    @Before
    public void initialiseSdk() {
        // Set before every test, since other tests clear SdkContext by reflection.
        SdkContext.init(RuntimeEnvironment.getApplication());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void eachEventAppendsItsLineToTheCurrentLogFile() throws Exception {
        logger.logSetLogTime("req-1", "time set");
        logger.logNetworkRequest(new HttpRecord(3, "https://ads.example/x", "a=1".getBytes()), 200, 35);
        // A null request body leaves the request_data part out of the network line.
        logger.logNetworkRequest(new HttpRecord(4, "https://ads.example/y", null), 500, 7);
        logger.logDownloadEvent("key-1", AdEventType.DOWNLOAD_COMPLETE, Collections.singletonMap(AdEventKey.URL, "u"));
        logger.logAdEvent(new AdCreative(new AdRequestInfo("req-2"), "c-2", null), AdEventType.ERROR, "timeout");
        // This call and the next log nothing: a creative without request info and a null creative
        // add no lines, since the expected text ends with the ERROR line.
        logger.logAdEvent(new AdCreative(null, "c-3", null), AdEventType.CLICK, null);
        logger.logAdEvent(null, AdEventType.CLICK, null);
        FeedBackActivityTest.awaitLogWrites();

        // Worked trace: HttpRecord(3, url, "a=1") with status 200 and 35 ms becomes the network
        // line with request_count:3, code: 200, duration: 35 and request_data:a=1.
        String expected = "\nSetLogTime: S  requestId:req-1\ntime set\n\n"
                + "[iad network] [T]; request_count:3; code: 200; duration: 35; url: https://ads.example/x; request_data:a=1; \n"
                + "[iad network] [T]; request_count:4; code: 500; duration: 7; url: https://ads.example/y; \n"
                + "[iad download event] [T]; download key:key-1; event:DOWNLOAD_COMPLETE; URL:u; \n"
                + "[iad event] [T]; requestId:req-2; creativeId:c-2; event:ERROR; timeout\n";
        boolean found = false;
        for (File file : LogFileCache.LogCacheHolder.INSTANCE.getLogFiles()) {
            // Bracketed timestamps become [T] and the SetLogTime number becomes S; found is OR-ed
            // because only the file written last holds these lines.
            found |= read(file).replaceAll("\\[\\d{4}-\\d\\d-\\d\\d [\\d:.]+\\]", "[T]")
                    .replaceAll("SetLogTime: \\d+", "SetLogTime: S").endsWith(expected);
        }
        assertTrue(found);
    }

    @Test
    public void theLogSwitchesToTheOtherFilePastAbout2MB() throws Exception {
        StringBuilder big = new StringBuilder();
        while (big.length() <= 2_048_000) big.append("0123456789");
        logger.logSetLogTime("big", big.toString());
        FeedBackActivityTest.awaitLogWrites();
        File full = null;
        for (File file : LogFileCache.LogCacheHolder.INSTANCE.getLogFiles()) {
            // The file over the limit is the one that just took the big entry.
            if (file.length() > 2_048_000) full = file;
        }
        long fullLength = full.length();

        // This entry must go to the other file and leave the full one unchanged.
        logger.logSetLogTime("next", "after the switch");
        FeedBackActivityTest.awaitLogWrites();
        List<File> files = LogFileCache.LogCacheHolder.INSTANCE.getLogFiles();
        assertEquals(2, files.size());
        File other = files.get(0).equals(full) ? files.get(1) : files.get(0);
        assertNotEquals(full, other);
        assertEquals(fullLength, full.length());
        // A whole-string match shows the other file holds only the new entry, so moving to it
        // starts it empty rather than appending to old lines.
        assertTrue(read(other).matches("\nSetLogTime: \\d+  requestId:next\nafter the switch\n\n"));
    }

    @Test
    public void logKeepsEntriesInMemoryUntilClearLog() {
        // Cleared first because the singleton's buffer may hold earlier entries.
        logger.clearLog();
        logger.log("show", 3, null);
        // An entry is a timestamp followed by the three arguments, each ending in "; ", then a
        // newline; null prints as "null".
        assertTrue(logger.logBuffer.toString().matches("\\d+ ; show; 3; null; \n"));
        logger.clearLog();
        assertEquals("", logger.logBuffer.toString());
    }
}
