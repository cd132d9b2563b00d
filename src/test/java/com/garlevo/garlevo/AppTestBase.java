/*
 * Shared helpers for the Robolectric tests. start launches MainActivity and waits for its
 * start-up, and openSheet clicks a menu item and returns the billing sheet. waitFor polls for
 * results produced on other threads, and Recorder turns listener calls into strings the tests
 * compare. reset runs before every test, so a test changes a_2's values after reset and before
 * start.
 */
package com.garlevo.garlevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.billing.ui.BillingFragment;
import app.billing.ui.BillingManager;
import helpers.PremiumUtils;
import session.PlaylistSession;

/**
 * Starts MainActivity as the app does and resets what lives beyond one test: the billing
 * stand-in's test settings, premium and the open playlist.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void reset() {
        // These fields are static; without this reset, one test's settings or owned purchases
        // would leak into the next test.
        a_2.setupCode = 0;
        a_2.queryCode = 0;
        a_2.paid = false;
        a_2.owned.clear();
        PremiumUtils.premiumKey = null;
        PlaylistSession.setCurrentPlaylist(null);
    }

    /**
     * isBillingAvailable looks for a package under this name. Tests that skip this call run with
     * billing unavailable.
     */
    static void installPlayStore() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** MainActivity after its billing start-up has run. */
    static MainActivity start(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        finishStartup(activity);
        return activity;
    }

    static void finishStartup(MainActivity activity) throws Exception {
        // The executor is single-threaded, so once an empty task finishes, every task queued
        // before it has finished too. Idling then runs whatever those tasks posted to the main
        // looper.
        activity.starterOwner.controller.executor.submit(() -> { }).get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BillingFragment openSheet(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        idle();
        // Returns null if the clicked item didn't show a sheet tagged billing, as with the QR
        // item, which posts a dialog instead.
        return (BillingFragment) activity.getSupportFragmentManager().findFragmentByTag("billing");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, so about 10 seconds at most, idling the main looper
        // each round so posted work can finish. The final assert fails if the condition is still
        // false.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Writes down what the billing manager tells its listeners. */
    static class Recorder implements BillingManager.PurchaseListener {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onPurchasesUpdated(List<Purchase> list) {
            StringBuilder skus = new StringBuilder();
            for (Purchase purchase : list) {
                // SKUs are joined with no separator, so purchases a and b record as "ab". The
                // thread name lets tests check where the dispatch ran.
                skus.append(purchase.sku).append(purchase.acknowledged ? " acknowledged" : "");
            }
            events.add("updated [" + skus + "] on " + Thread.currentThread().getName());
        }

        @Override
        public void onPurchased(Purchase purchase) {
            events.add("purchased " + purchase.sku);
        }

        @Override
        public void onPurchaseCancelled(Purchase purchase) {
            events.add("cancelled " + purchase.sku);
        }

        @Override
        public void onSkuDetailsReceived(List<SkuDetails> list) {
        }
    }
}
