/*
 * Checks what the billing sheet shows in demo and support mode, with and without billing
 * available, and when a_2's setup code or product catalog changes. Every test except the one
 * without the store package installs that package first. assertCopies and assertError hold the
 * checks shared between tests.
 */
package com.garlevo.garlevo;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.a_2;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.billing.ui.BillingFragment;

public class BillingSheetTest extends AppTestBase {

    @Test
    public void demoModeOffersFullscreenAndAnHourFree() throws Exception {
        installPlayStore();
        MainActivity activity = start(null);
        BillingFragment sheet = openSheet(activity, R.string.billing_title);
        // Demo mode: the first button carries the fullscreen price, the second offers the free
        // hour, and the third is hidden.
        assertEquals(View.VISIBLE, sheet.binding.billingView.getVisibility());
        assertEquals(activity.getString(R.string.billing_title), sheet.binding.title.getText().toString());
        assertEquals(activity.getString(R.string.billing_description_part_1, "streaming-app.example"), sheet.binding.descriptionPart1.getText().toString());
        assertEquals(activity.getString(R.string.billing_description_part_2, "streaming-app.example"), sheet.binding.descriptionPart2.getText().toString());
        assertEquals(activity.getString(R.string.billing_description_part_3), sheet.binding.descriptionPart3.getText().toString());
        assertEquals("Purchase for $4.99", sheet.binding.buyButton1.getText().toString());
        assertEquals(activity.getString(R.string.billing_1_hour_free), sheet.binding.buyButton2.getText().toString());
        assertEquals(View.GONE, sheet.binding.buyButton3.getVisibility());
    }

    @Test
    public void supportModeShowsPricesAndCopiesContacts() throws Exception {
        installPlayStore();
        MainActivity activity = start(null);
        BillingFragment sheet = openSheet(activity, R.string.item_support_us);
        assertEquals(activity.getString(R.string.item_support_us), sheet.binding.title.getText().toString());
        // The three support prices are read in button order and joined with spaces, so a single
        // assert compares them all.
        assertEquals("$1.99 $4.99 $9.99", sheet.binding.buyButton1.getText() + " " + sheet.binding.buyButton2.getText() + " " + sheet.binding.buyButton3.getText());
        // In the default locale three values are copyable; the ru test below expects five.
        assertCopies(sheet.binding.descriptionPart3, "+15550100199", "https://streaming-app.example/", "https://wa.me/15550100199");
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianSupportTextCopiesAllFiveValues() throws Exception {
        installPlayStore();
        BillingFragment sheet = openSheet(start(null), R.string.item_support_us);
        assertCopies(sheet.binding.descriptionPart3, "+15550100199", "4100000000000001", "Z000000000001", "https://streaming-app.example/", "https://wa.me/15550100199");
    }

    private static void assertCopies(TextView text, String... values) {
        ClipboardManager clipboard = (ClipboardManager) text.getContext().getSystemService("clipboard");
        for (String value : values) {
            // indexOf finds each value's first occurrence. If the text lacked a value, at would be
            // -1, getSpans would return an empty array, and the test would fail with an exception
            // instead of an assert message.
            int at = text.getText().toString().indexOf(value);
            ((Spanned) text.getText()).getSpans(at, at, ClickableSpan.class)[0].onClick(text);
            // Each click must put the value on the clipboard and raise a toast that names it.
            // Checking after every click stops an earlier value from passing for a later one.
            assertEquals(value, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(text.getContext().getString(R.string.app_text_copied, value), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutThePlayStoreDemoShowsNotAvailableAndSupportHasNoButtons() throws Exception {
        // Without the store package, demo mode shows the not-available error, while support mode
        // still shows its view with all three buttons hidden.
        MainActivity activity = start(null);
        assertError(openSheet(activity, R.string.billing_title), R.string.billing_not_available);
        BillingFragment support = openSheet(activity, R.string.item_support_us);
        assertEquals(View.VISIBLE, support.binding.billingView.getVisibility());
        assertEquals(View.GONE, support.binding.buyButton1.getVisibility());
        assertEquals(View.GONE, support.binding.buyButton2.getVisibility());
        assertEquals(View.GONE, support.binding.buyButton3.getVisibility());
    }

    @Test
    public void anEmptySkuAnswerShowsTheBillingError() throws Exception {
        installPlayStore();
        MainActivity activity = start(null);
        // With the catalog emptied before the sheet opens, support mode is expected to show
        // billing_error instead of its buttons.
        activity.billingManager.client.catalog.clear();
        assertError(openSheet(activity, R.string.item_support_us), R.string.billing_error);
    }

    @Test
    public void aSetupErrorFailsDemoModeButSupportModeStillLoads() throws Exception {
        installPlayStore();
        // Set before start so that startConnection records it. A non-zero setup code fails demo
        // mode, yet support mode still prices its first button at $1.99.
        a_2.setupCode = 6;
        MainActivity activity = start(null);
        assertError(openSheet(activity, R.string.billing_title), R.string.billing_error);
        assertEquals("$1.99", openSheet(activity, R.string.item_support_us).binding.buyButton1.getText().toString());
    }

    @Test
    public void aMissingSupportSkuHidesItsButton() throws Exception {
        installPlayStore();
        MainActivity activity = start(null);
        // remove(2) takes the int overload, so it drops the entry at index 2, not a value. Only
        // the middle support button is expected to go.
        activity.billingManager.client.catalog.remove(2);
        BillingFragment sheet = openSheet(activity, R.string.item_support_us);
        assertEquals(View.VISIBLE, sheet.binding.buyButton1.getVisibility());
        assertEquals(View.GONE, sheet.binding.buyButton2.getVisibility());
        assertEquals(View.VISIBLE, sheet.binding.buyButton3.getVisibility());
    }

    private static void assertError(BillingFragment sheet, int message) {
        assertEquals(View.VISIBLE, sheet.binding.errorView.getVisibility());
        assertEquals(View.INVISIBLE, sheet.binding.billingView.getVisibility());
        assertEquals(sheet.getString(message), sheet.binding.errorView.getText().toString());
    }
}
