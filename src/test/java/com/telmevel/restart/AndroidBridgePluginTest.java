/*
 * Robolectric tests that call AndroidBridge plugin methods through Page, which plays the web
 * page's side of Capacitor's bridge and collects the JSON messages sent back. Tests give or
 * withhold privacy consent, then check login against the TapTap compliance callback, cloud saves
 * in named slots, and the complianceState listener. only and error unwrap the single answer a call
 * should produce. Login is held at its compliance step by swapping in a recording callback, so the
 * test chooses what the plugin is told and when.
 */
package com.telmevel.restart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taptap.sdk.cloudsave.ArchiveData;
import com.taptap.sdk.cloudsave.TapTapCloudSave;
import com.taptap.sdk.cloudsave.internal.TapCloudSaveRequestCallback;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The TapTap jobs of AndroidBridge, called through Capacitor's bridge as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class AndroidBridgePluginTest {
    /**
     * Fails, showing every message, when a call answered more or fewer times than once.
     */
    private static JSONObject only(List<String> sent) throws Exception {
        assertEquals(sent.toString(), 1, sent.size());
        return new JSONObject(sent.get(0));
    }

    /**
     * Asserts a failed answer and returns its error message.
     */
    private static String error(List<String> sent) throws Exception {
        JSONObject answer = only(sent);
        assertFalse(answer.getBoolean("success"));
        return answer.getJSONObject("error").getString("message");
    }

    /**
     * Consent is given up front because login is refused without it.
     */
    private static Page agreedPage() {
        Page page = new Page();
        page.answerConsent(true);
        return page;
    }

    /** Starts a login and holds back what compliance reports; returns the plugin's callback. */
    private static TapTapComplianceCallback loginHeldAtCompliance(Page page, List<Integer> held) throws Exception {
        // call sends the request without collecting an answer; once the plugin thread is idle, the
        // plugin has registered its compliance callback.
        page.call("login", "{}");
        page.awaitPluginThread();
        // Reads the plugin's callback from TapTapCompliance's private static field before it is
        // replaced.
        Field registered = TapTapCompliance.class.getDeclaredField("callback");
        registered.setAccessible(true);
        TapTapComplianceCallback plugin = (TapTapComplianceCallback) registered.get(null);
        // The recorder takes the plugin's place, so compliance results land in held instead of
        // settling the login.
        TapTapCompliance.registerComplianceCallback((code, extra) -> held.add(code));
        // No answer yet: the login stays pending while compliance is held back.
        assertEquals(Collections.emptyList(), page.settle());
        return plugin;
    }

    @Test
    public void loginResolvesThePlayerOnlyAfterComplianceLetsThemPlay() throws Exception {
        Page page = agreedPage();
        List<Integer> held = new ArrayList<>();
        TapTapComplianceCallback plugin = loginHeldAtCompliance(page, held);
        assertEquals(Collections.singletonList(500), held);

        // Passing the held code to the plugin by hand settles the login with the local player.
        plugin.onComplianceResult(500, Collections.emptyMap());
        JSONObject player = only(page.settle()).getJSONObject("data");
        assertEquals("local-player", player.getString("id"));
        assertEquals("TapTap 玩家", player.getString("name"));
    }

    @Test
    public void loginIsRejectedWithoutConsentOrByACompliancePlayBan() throws Exception {
        Page page = new Page();
        // Without consent, login is rejected at once with the privacy message.
        assertEquals("请先同意隐私政策", error(page.ask("login", "{}")));

        page.answerConsent(true);
        TapTapComplianceCallback plugin = loginHeldAtCompliance(page, new ArrayList<>());
        // Passing 1050 instead rejects the pending login with an error.
        plugin.onComplianceResult(1050, Collections.emptyMap());
        assertEquals("今日可玩时长已用尽", error(page.settle()));
    }

    @Test
    public void saveCloudKeepsOneArchiveASlotAndLeavesNoTemporaryFile() throws Exception {
        Page page = agreedPage();
        assertTrue(only(page.ask("saveCloud", "{\"slot\":\"main\",\"data\":\"v1\",\"summary\":\"s\",\"playtime\":5}"))
                .getBoolean("success"));
        // A second save to the same slot, without a summary, must replace the first.
        assertTrue(only(page.ask("saveCloud", "{\"slot\":\"main\",\"data\":\"v2\",\"playtime\":9}")).getBoolean("success"));
        // A slot name containing a space is rejected.
        assertEquals("云存档名称不合法", error(page.ask("saveCloud", "{\"slot\":\"a b\",\"data\":\"x\"}")));

        List<ArchiveData> archives = new ArrayList<>();
        // Lists archives straight from the cloud-save library; the count below relies on the list
        // arriving during this call, and the other callbacks are unused.
        TapTapCloudSave.getArchiveList(new TapCloudSaveRequestCallback() {
            @Override public void onArchiveListResult(List<ArchiveData> list) { archives.addAll(list); }
            @Override public void onArchiveCreated(ArchiveData archive) {}
            @Override public void onArchiveUpdated(ArchiveData archive) {}
            @Override public void onArchiveDeleted(ArchiveData archive) {}
            @Override public void onArchiveDataResult(byte[] data) {}
            @Override public void onArchiveCoverResult(byte[] data) {}
            @Override public void onRequestError(int code, String message) {}
        });
        // Exactly one archive carries the slot's name, so the second save updated it instead of
        // adding another.
        assertEquals(1, archives.stream().filter(archive -> archive.getName().equals("main")).count());
        // No file starting with "taptap-cloud-" may remain in the cache folder after saving.
        assertEquals(0, page.activity.getCacheDir().listFiles((dir, name) -> name.startsWith("taptap-cloud-")).length);
    }

    @Test
    public void loadCloudGivesTheSavedDataAndDeleteCloudRemovesIt() throws Exception {
        Page page = agreedPage();
        // The data is a JSON text and must come back unchanged as a string.
        page.ask("saveCloud", "{\"slot\":\"career\",\"data\":\"{\\\"age\\\":30}\"}");
        JSONObject loaded = only(page.ask("loadCloud", "{\"slot\":\"career\"}")).getJSONObject("data");
        assertTrue(loaded.getBoolean("found"));
        assertEquals("{\"age\":30}", loaded.getString("data"));

        assertTrue(only(page.ask("deleteCloud", "{\"slot\":\"career\"}")).getBoolean("success"));
        assertFalse(only(page.ask("loadCloud", "{\"slot\":\"career\"}")).getJSONObject("data").getBoolean("found"));
        // Deleting a slot that is already gone still succeeds, so delete can be repeated.
        assertTrue(only(page.ask("deleteCloud", "{\"slot\":\"career\"}")).getBoolean("success"));
    }

    @Test
    public void exitComplianceResolvesAndTellsTheComplianceStateListener() throws Exception {
        Page page = agreedPage();
        // Login is asked for first; its answer is not checked here.
        page.ask("login", "{}");
        // Registers a complianceState listener the way the page does, with its own callbackId that
        // events are addressed to.
        page.post("{\"type\":\"message\",\"callbackId\":\"listener\",\"pluginId\":\"AndroidBridge\","
                + "\"methodName\":\"addListener\",\"options\":{\"eventName\":\"complianceState\"}}");
        List<String> sent = page.ask("exitCompliance", "{}");
        // The call's answer comes first and the listener event second.
        assertEquals(2, sent.size());
        assertTrue(new JSONObject(sent.get(0)).getBoolean("success"));
        JSONObject event = new JSONObject(sent.get(1));
        assertEquals("listener", event.getString("callbackId"));
        assertEquals(1000, event.getJSONObject("data").getInt("code"));
        assertEquals("TapTap 防沉迷认证已退出", event.getJSONObject("data").getString("message"));
    }
}
