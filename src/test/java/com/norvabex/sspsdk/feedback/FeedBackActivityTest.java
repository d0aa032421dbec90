/*
 * Robolectric tests of the SDK's feedback screen, run against a local HTTPS feedback server
 * started as a separate Java process that writes each request it receives into a temp folder. A
 * test opens FeedBackActivity, types a ticket to unlock it, fills in the form and waits for a
 * toast. The main looper is driven by hand because HttpDispatcher answers through it.
 * awaitLogWrites, which FeedbackLoggerTest also uses, drains TaskExecutor so that log files are
 * complete before anyone reads them.
 */
package com.norvabex.sspsdk.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.constant.AdEventKey;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.core.SdkSettings;
import com.norvabex.sspsdk.core.model.AdCreative;
import com.norvabex.sspsdk.core.model.AdRequestInfo;
import com.norvabex.sspsdk.executor.TaskExecutor;
import com.norvabex.sspsdk.jni.SimulatorDetectorJni;
import com.norvabex.sspsdk.net.HttpDispatcher;
import com.norvabex.sspsdk.net.RequestParams;
import com.norvabex.sspsdk.util.SdkContext;
import com.telmevel.restart.Page;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The feedback screen of the ad SDK, in this app, with the feedback stand-in server behind it. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    /**
     * One server process serves every test in the class and is stopped once they are done.
     */
    private static Process server;
    /**
     * The server writes one subfolder per request here; submitSendsTheFieldsAndTheAdLogFile takes
     * the last entry that listFiles returns.
     */
    private static File received;

    @BeforeClass
    public static void startFeedbackServer() throws Exception {
        // A fresh temp folder on each run keeps requests from earlier runs out.
        received = Files.createTempDirectory("feedback").toFile();
        // Launches the server source file with the test's own JDK, taking the keystore path from a
        // system property and passing the folder for received requests; stderr is merged so
        // startup errors arrive on the stream read below.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FeedbackServer.java",
                System.getProperty("feedback.keystore"), "changeit", received.getPath())
                .redirectErrorStream(true).start();
        // Blocks until the server prints its first line, which also serves as the assertion
        // message, so a failed start shows its own output.
        String ready = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue(ready, ready.startsWith("feedback stand-in on port 443"));
    }

    @AfterClass
    public static void stopFeedbackServer() {
        // destroy ends the process so it does not outlive the test JVM.
        server.destroy();
    }

    /**
     * TaskExecutor runs tasks one at a time in order, so once this countdown runs, every task
     * queued before it, such as log writes, has finished; the wait is capped at ten seconds.
     */
    static void awaitLogWrites() throws InterruptedException {
        CountDownLatch written = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
    }

    /** Runs the main looper until the answer of a request sent off the main thread is in. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each round so
        // posted callbacks run; on timeout it just returns and the caller's assertion decides.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the screen and enters the ticket. */
    private static FeedBackActivity openWithTicket(String ticket) {
        // setup takes the activity through create, start and resume, so its views exist.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.qy_feedback_ticket)).setText(ticket);
        activity.findViewById(R.id.qy_feedback_ticket_btn).performClick();
        // Runs main-looper tasks due within the next 600 ms, so what the button scheduled is done
        // before the caller looks at the screen.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static String submit(FeedBackActivity activity, String contact, String detail) throws Exception {
        ((EditText) activity.findViewById(R.id.qy_feedback_contact)).setText(contact);
        ((EditText) activity.findViewById(R.id.qy_feedback_detail_advice)).setText(detail);
        // The count is taken before the click, so waiting for it to grow catches the toast from
        // this submit and not an earlier one.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.qy_feedback_btn).performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        // If no new toast came in time, this returns the previous toast's text and the caller's
        // comparison reports the mismatch.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensWithTheSdkInfoOrSaysTheSdkIsNotInitialised() throws Exception {
        // Clears SdkContext's private static field by reflection to put the SDK back into its
        // state before init.
        Field context = SdkContext.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        // With no context, the info line shows the not-initialised message instead of the SDK
        // details.
        FeedBackActivity uninitialised = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals("SDK没有被初始化,功能不可用!",
                ((TextView) uninitialised.findViewById(R.id.qy_feedback_sdk_info)).getText().toString());

        // Creating a Page initialises the SDK again, which the second screen then reports.
        new Page();
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Version, this process's uid, the app package and the oid, one per line; getOid stores
        // the oid on first use, so the screen and the test read the same value.
        assertEquals("sdk_version:1.17.001\nuid:" + SdkSettings.getUid() + "\npackage:com.telmevel.restart\noid:"
                        + SdkSettings.getOid(),
                ((TextView) activity.findViewById(R.id.qy_feedback_sdk_info)).getText().toString());
    }

    @Test
    public void theTicketOpensTheFormAndAHashAlsoTheSwitches() {
        new Page();
        // A wrong ticket closes the screen.
        assertTrue(openWithTicket("12345").isFinishing());

        // The value from SimulatorDetectorJni.ticket is accepted: the screen stays open, while the
        // main layout and the switch group stay hidden.
        FeedBackActivity activity = openWithTicket("" + SimulatorDetectorJni.ticket());
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.qy_feedback_main_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.qy_switchExample_group).getVisibility());

        // The same value with a leading "#" also shows the switch group.
        activity = openWithTicket("#" + SimulatorDetectorJni.ticket());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qy_switchExample_group).getVisibility());
        // The flags are static and may have been flipped by other tests, so their current values
        // are read rather than assumed.
        boolean first = SdkSettings.switchExampleChecked;
        boolean second = SdkSettings.switchExample2Checked;
        ((Switch) activity.findViewById(R.id.qy_switchExample)).toggle();
        assertEquals(!first, SdkSettings.switchExampleChecked);
        ((Switch) activity.findViewById(R.id.qy_switchExample2)).toggle();
        assertEquals(!second, SdkSettings.switchExample2Checked);
    }

    @Test
    public void submitSendsTheFieldsAndTheAdLogFile() throws Exception {
        // An ad event and a download event are logged first so the uploaded log holds both lines.
        FeedbackLogger.getInstance().logAdEvent(new AdCreative(new AdRequestInfo("req-7"), "creative-7",
                Collections.singletonMap(AdEventKey.PLACEMENT_ID, "p-7")), AdEventType.SHOW, null);
        FeedbackLogger.getInstance().logDownloadEvent("download-7", AdEventType.DOWNLOAD_START, null);
        // Waiting for the queued writes ensures the log file has both lines before the form sends
        // it.
        awaitLogWrites();
        new Page();
        FeedBackActivity activity = openWithTicket("" + SimulatorDetectorJni.ticket());

        assertEquals("提交成功", submit(activity, "player@example.com", "广告无法关闭"));
        assertTrue(activity.isFinishing());
        File[] requests = received.listFiles();
        // The last folder listed is taken as the one this submit created.
        File request = requests[requests.length - 1];
        // The server stores the form fields as a properties file: the contact arrives as email,
        // the detail as content, and productVersion as package:versionName.
        Properties fields = new Properties();
        try (Reader in = Files.newBufferedReader(new File(request, "fields.properties").toPath())) {
            fields.load(in);
        }
        assertEquals("player@example.com", fields.getProperty("email"));
        assertEquals("广告无法关闭", fields.getProperty("content"));
        assertEquals("com.telmevel.restart:1.0", fields.getProperty("productVersion"));
        String log = "";
        // The uploaded log can come as more than one .log file, so their texts are joined before
        // searching.
        for (File file : request.listFiles((dir, name) -> name.endsWith(".log"))) {
            log += new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(log, log.contains("requestId:req-7; creativeId:creative-7; event:SHOW; PLACEMENT_ID:p-7; "));
        assertTrue(log, log.contains("download key:download-7; event:DOWNLOAD_START; "));
    }

    @Test
    public void submitTellsWhatIsMissingOrWhatTheServiceAnswered() throws Exception {
        new Page();
        FeedBackActivity activity = openWithTicket("" + SimulatorDetectorJni.ticket());
        // Empty contact and detail are refused on the device, before any request is made.
        assertEquals("Feedback information cannot be empty.", submit(activity, "", ""));

        // Pending writes finish first, then the cached log files are deleted, leaving nothing to
        // attach.
        awaitLogWrites();
        for (File file : LogFileCache.LogCacheHolder.INSTANCE.getLogFiles()) assertTrue(file.delete());
        // With no log file the form refuses to send, and the screen stays open.
        assertEquals("Please watch the ad first.", submit(activity, "", "广告无法关闭"));
        assertFalse(activity.isFinishing());

        // One-element array so the lambda can store the result; null means no answer yet, which
        // await polls for.
        String[] answer = new String[1];
        // Sends a request with no file straight through the dispatcher; FeedbackResponseHandler
        // turns the error code the server returns into the "errCode: <code>, Please try again!"
        // message.
        HttpDispatcher.getInstance().send("https://api-feedback.service.example/feedbacks",
                new RequestParams().add("content", "no file"),
                new FeedbackResponseHandler(FeedbackSingleton.InstanceHolder.INSTANCE, result -> answer[0] = (String) result));
        await(() -> answer[0] != null);
        assertEquals("errCode: 40001, Please try again!", answer[0]);
    }
}
