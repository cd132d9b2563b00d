/*
 * Checks what each sheet button does. Purchase buttons launch the flow of their SKU and close the
 * sheet, and a paid flow is acknowledged and reported. The free-hour button grants premium once on
 * a TV and opens the rewarded ad dialog elsewhere. Results are read from logs, the recorder,
 * toasts, the store and the menu.
 */
package com.garlevo.garlevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.a_2;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing.ui.BillingFragment;
import app.billing.ui.PurchaseClickListener;
import dialogs.RewardedAdDialog;
import helpers.PremiumUtils;
import storage.Storage;

public class PurchaseButtonsTest extends AppTestBase {

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns the newest message for the tag, or null when the tag has no logs.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void purchaseButtonsLaunchTheFlowOfTheirSkuAndCloseTheSheet() throws Exception {
        installPlayStore();
        MainActivity activity = start(null);
        Recorder recorder = new Recorder();
        activity.billingManager.addListener(recorder);
        List<String> launched = new ArrayList<>();
        // Each pair is a menu item and a 1-based button number. For example,
        // {R.string.item_support_us, 3} clicks buyButton3 of the support sheet.
        int[][] clicks = {{R.string.billing_title, 1}, {R.string.item_support_us, 1}, {R.string.item_support_us, 2}, {R.string.item_support_us, 3}};
        for (int[] click : clicks) {
            BillingFragment sheet = openSheet(activity, click[0]);
            Button[] buttons = {sheet.binding.buyButton1, sheet.binding.buyButton2, sheet.binding.buyButton3};
            buttons[click[1] - 1].performClick();
            idle();
            // A click must dismiss the sheet, so each round opens a fresh one.
            assertFalse(sheet.isAdded());
            launched.add(lastLog("a_2"));
        }
        assertEquals(Arrays.asList("launchBillingFlow fullscreen", "launchBillingFlow support_one", "launchBillingFlow support_two", "launchBillingFlow support_three"), launched);
        // With paid left false by reset, every flow ends as cancelled and nothing is added to
        // owned.
        assertEquals(Arrays.asList("cancelled fullscreen", "cancelled support_one", "cancelled support_two", "cancelled support_three"), recorder.events);
        assertTrue(a_2.owned.isEmpty());
    }

    @Test
    public void aPaidFlowIsAcknowledgedAndReportedAsPurchased() throws Exception {
        installPlayStore();
        a_2.paid = true;
        MainActivity activity = start(null);
        Recorder recorder = new Recorder();
        activity.billingManager.addListener(recorder);
        openSheet(activity, R.string.billing_title).binding.buyButton1.performClick();
        // Checked right after the click, with no idle in between.
        assertEquals(Arrays.asList("purchased fullscreen"), recorder.events);
        assertTrue(a_2.owned.get(0).acknowledged);
    }

    @Test
    @Config(qualifiers = "television")
    public void onTvTheHourFreeGrantsPremiumOnce() throws Exception {
        installPlayStore();
        MainActivity activity = start(null);
        BillingFragment sheet = openSheet(activity, R.string.billing_title);
        sheet.binding.buyButton2.performClick();
        idle();
        // Both the flag and the start date must be in the store, and the billing menu item is
        // expected to be hidden once premium is on.
        assertTrue(Storage.mmkv.d("TvDemo", false));
        assertTrue(Storage.mmkv.preferences.contains("RewardedPremiumStartDate"));
        assertTrue(PremiumUtils.isPremium());
        assertEquals(activity.getString(R.string.support_us_demo_premium_granted), ShadowToast.getTextOfLatestToast());
        assertEquals("activate_free_tv_premium null", lastLog("FirebaseAnalytics"));
        assertFalse(sheet.isAdded());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.string.billing_title).isVisible());
    }

    @Test
    @Config(qualifiers = "television")
    public void onceTheTvFlagIsStoredThereIsNoSecondFreeHour() throws Exception {
        installPlayStore();
        MainActivity activity = start(null);
        // After o("TvDemo", true), the sheet is expected to hide the free-hour button.
        Storage.mmkv.o("TvDemo", true);
        BillingFragment sheet = openSheet(activity, R.string.billing_title);
        assertEquals(View.GONE, sheet.binding.buyButton2.getVisibility());
        // The listener for index 1 is called directly to check that the hidden button grants
        // nothing even when reached. It closes the sheet with no toast and no premium.
        new PurchaseClickListener(sheet, 1).onClick(sheet.binding.buyButton2);
        idle();
        assertFalse(PremiumUtils.isPremium());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void offTvTheHourFreeOpensTheRewardedAdDialog() throws Exception {
        installPlayStore();
        MainActivity activity = start(null);
        BillingFragment sheet = openSheet(activity, R.string.billing_title);
        sheet.binding.buyButton2.performClick();
        idle();
        // Off a TV, the click opens the dialog under this tag, and premium stays off.
        RewardedAdDialog dialog = (RewardedAdDialog) activity.getSupportFragmentManager().findFragmentByTag("show_rewarded_ad_message_tag");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("open_free_rewarded_premium null", lastLog("FirebaseAnalytics"));
        assertFalse(sheet.isAdded());
        assertFalse(PremiumUtils.isPremium());
    }
}
