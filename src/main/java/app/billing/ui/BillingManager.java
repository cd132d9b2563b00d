/*
 * Wraps a_2 and passes its answers on to the registered PurchaseListeners. startConnection must
 * run first: it records the setup code and, only when that code is zero, queries owned in-app and
 * subscription purchases. A purchase-flow result is sent through processPurchases before the
 * listeners hear about each purchase. SKU answers are posted to the main thread before they reach
 * the listeners. All dispatch paths share one listener list, and that list may change while a
 * dispatch is running.
 */
package app.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import billingapi.BillingStatus;
import billingapi.PurchasesListener;
import billingapi.SkuDetailsListener;

/**
 * Owns the billing client. It answers the purchase flow and the SKU queries, and passes both on
 * to its listeners.
 */
public class BillingManager implements PurchasesListener, SkuDetailsListener {
    public final a_2 client;
    /**
     * Copy-on-write, so each dispatch loop walks a snapshot, and a listener that adds or removes
     * listeners inside a callback doesn't break the loop.
     */
    public final List<PurchaseListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds the code from the last startConnection call. It stays 0 until startConnection runs, so
     * reading it earlier can't tell success apart from not started.
     */
    public int setupResponseCode;

    public BillingManager(Context context) {
        this.client = new a_2(context, this);
    }

    public void addListener(PurchaseListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PurchaseListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the starter's executor. Owned purchases are queried once setup has succeeded.
     */
    public void startConnection() {
        setupResponseCode = client.startConnection().responseCode;
        // Only a zero code goes on to the queries. Any other code, such as the 6 some tests set,
        // leaves owned purchases unqueried.
        if (setupResponseCode == 0) {
            client.queryPurchases("inapp", new BillingLogListener(this, 0));
            client.queryPurchases("subs", new BillingLogListener(this, 1));
        }
    }

    public void launchPurchase(Activity activity, SkuDetails skuDetails) {
        client.launchBillingFlow(activity, skuDetails);
    }

    public void processPurchases(List<Purchase> list) {
        for (Purchase purchase : list) {
            // Only purchases that are purchased and not yet acknowledged go to acknowledge. An
            // empty list does nothing.
            if (purchase.purchased && !purchase.acknowledged) {
                client.acknowledge(purchase);
            }
        }
    }

    /**
     * Passes the list on as it is, with no acknowledging, unlike onPurchasesResult.
     */
    public void dispatchPurchases(List<Purchase> list) {
        for (PurchaseListener listener : listeners) {
            listener.onPurchasesUpdated(list);
        }
    }

    /**
     * The end of a purchase flow.
     */
    @Override
    public void onPurchasesResult(BillingStatus status, List list) {
        List<Purchase> purchases = list;
        // Acknowledging runs before any callback, so listeners hear of purchases that have already
        // been sent to acknowledge.
        processPurchases(purchases);
        // Purchases form the outer loop. With purchases [p1 purchased, p2 not] and listeners A and
        // B, the calls run A.onPurchased(p1), B.onPurchased(p1), A.onPurchaseCancelled(p2),
        // B.onPurchaseCancelled(p2). Any purchase not marked purchased counts as cancelled.
        for (Purchase purchase : purchases) {
            for (PurchaseListener listener : listeners) {
                if (purchase.purchased) {
                    listener.onPurchased(purchase);
                } else {
                    listener.onPurchaseCancelled(purchase);
                }
            }
        }
    }

    /**
     * Views are touched by the listeners, so the SKUs are handed on on the main thread.
     */
    @Override
    public void onSkuDetailsResult(BillingStatus status, List<SkuDetails> list) {
        // The listener list is walked when the posted task runs, not when it is posted, so a
        // listener added in between still receives the SKUs.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (PurchaseListener listener : listeners) {
                listener.onSkuDetailsReceived(list);
            }
        });
    }

    public interface PurchaseListener {
        void onPurchasesUpdated(List<Purchase> list);

        void onPurchased(Purchase purchase);

        void onPurchaseCancelled(Purchase purchase);

        void onSkuDetailsReceived(List<SkuDetails> list);
    }

    /**
     * Product ids. In the tests, demo mode launches fullscreen and support mode launches the three
     * support ids; subs lists nothing.
     */
    public static class SkuIds {
        public static final List<String> inapp = Arrays.asList("fullscreen", "support_one", "support_two", "support_three");
        public static final List<String> subs = Collections.emptyList();
    }
}
