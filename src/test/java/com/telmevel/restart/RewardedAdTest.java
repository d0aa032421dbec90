/*
 * Calls showRewardedAd through Page as the page's JS would and checks data.result in each answer.
 * The ad that was loaded is read from the last RewardVideoAd log and compared with the string
 * resource for the placement. The cases cover a known placement, an unknown one, no consent yet,
 * and a second call while one is pending.
 */
package com.telmevel.restart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.app.Dialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The rewarded ad job of AndroidBridge, called through Capacitor's bridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    /**
     * Takes data.result from one message the bridge sent; org.json throws if either key is
     * missing, which fails the test.
     */
    private static String result(String answer) throws Exception {
        return new JSONObject(answer).getJSONObject("data").getString("result");
    }

    /**
     * The last log under this tag is the message of the most recent ad load; with no such log,
     * get(-1) throws.
     */
    private static String loadedAdId() {
        List<ShadowLog.LogItem> loads = ShadowLog.getLogsForTag("RewardVideoAd");
        return loads.get(loads.size() - 1).msg;
    }

    @Test
    public void showRewardedAdPlaysThePlacementsAdBehindALoadingDialog() throws Exception {
        Page page = new Page();
        page.answerConsent(true);
        Dialog consent = ShadowDialog.getLatestDialog();

        List<String> sent = page.ask("showRewardedAd", "{\"placement\":\"cash_relief\"}");
        assertEquals(1, sent.size());
        assertEquals("completed", result(sent.get(0)));
        assertEquals("load codeId=" + page.activity.getString(R.string.tosin_rewarded_ad_id_cash_relief), loadedAdId());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog after the call is a new loading dialog, and it is already dismissed
        // once the ad has finished.
        assertNotSame(consent, loading);
        assertFalse(loading.isShowing());
    }

    @Test
    public void anUnknownPlacementPlaysTheSpeedBoostAd() throws Exception {
        Page page = new Page();
        page.answerConsent(true);
        assertEquals("completed", result(page.ask("showRewardedAd", "{\"placement\":\"lottery\"}").get(0)));
        assertEquals("load codeId=" + page.activity.getString(R.string.tosin_rewarded_ad_id_speed_boost), loadedAdId());
    }

    @Test
    public void noAdIsAvailableWithoutConsentOrWhileAnotherIsPending() throws Exception {
        Page page = new Page();
        assertEquals("unavailable", result(page.ask("showRewardedAd", "{\"placement\":\"talent_slot\"}").get(0)));

        page.answerConsent(true);
        // Page numbers calls from 1 for each instance, so after the first ask (1) these two get 2
        // and 3. Both are posted before settling, so the second arrives while the first is still
        // pending.
        page.call("showRewardedAd", "{\"placement\":\"talent_slot\"}");
        page.call("showRewardedAd", "{\"placement\":\"study_coaching\"}");
        List<String> sent = page.settle();
        assertEquals(2, sent.size());
        // The refusal of the second call comes back first, and the pending first call completes
        // after it.
        assertEquals("3", new JSONObject(sent.get(0)).getString("callbackId"));
        assertEquals("unavailable", result(sent.get(0)));
        assertEquals("completed", result(sent.get(1)));
    }
}
