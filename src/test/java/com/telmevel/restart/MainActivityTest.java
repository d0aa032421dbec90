/*
 * Checks MainActivity's first start under Robolectric through Page. The AndroidBridge plugin is
 * registered, a dialog is showing, and no consent is stored yet. Whether consent is stored then
 * follows the button pressed, and refusing it finishes the activity.
 */
package com.telmevel.restart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void firstStartLoadsThePluginAndAsksForConsentThatAgreeingStores() {
        Page page = new Page();
        assertNotNull(page.activity.getBridge().getPlugin("AndroidBridge"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MainActivity.hasPrivacyConsent(page.activity));

        // Page clicks the positive button of the latest dialog and idles the main looper, so the
        // stored consent can be read on the next line.
        page.answerConsent(true);
        assertTrue(MainActivity.hasPrivacyConsent(page.activity));
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void refusingConsentClosesTheApp() {
        Page page = new Page();
        page.answerConsent(false);
        assertFalse(MainActivity.hasPrivacyConsent(page.activity));
        assertTrue(page.activity.isFinishing());
    }
}
