package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import billingapi.BillingStatus;
import billingapi.PurchasesListener;
import billingapi.SkuDetailsListener;
import billingapi.SkuQuery;

/**
 * Stand-in for the Play billing client (billing can't be had here). It sells from a small catalog
 * and answers unpaid: a purchase flow ends without payment and nothing is owned. Only a test sets
 * the static fields: a setup or query error code, owned purchases, a paid flow.
 */
public class a_2 {
    public static int setupCode;
    public static int queryCode;
    public static boolean paid;
    public static final List<Purchase> owned = new ArrayList<>();

    public final List<SkuDetails> catalog = new ArrayList<>();
    public final PurchasesListener purchasesListener;

    public a_2(Context context, PurchasesListener purchasesListener) {
        this.purchasesListener = purchasesListener;
        catalog.add(new SkuDetails("inapp", "fullscreen", "$4.99"));
        catalog.add(new SkuDetails("inapp", "support_one", "$1.99"));
        catalog.add(new SkuDetails("inapp", "support_two", "$4.99"));
        catalog.add(new SkuDetails("inapp", "support_three", "$9.99"));
    }

    public BillingStatus startConnection() {
        return new BillingStatus(setupCode, "setup " + setupCode);
    }

    /**
     * Answers the catalog's SKUs of the asked type and ids.
     */
    public void c(SkuQuery query, SkuDetailsListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails skuDetails : catalog) {
            if (skuDetails.type.equals(query.skuType) && query.skuList.contains(skuDetails.id)) {
                found.add(skuDetails);
            }
        }
        listener.onSkuDetailsResult(new BillingStatus(0, ""), found);
    }

    /**
     * Answers the owned purchases whose SKU the catalog sells as the asked type.
     */
    public void queryPurchases(String skuType, PurchasesListener listener) {
        List<Purchase> found = new ArrayList<>();
        if (queryCode == 0) {
            for (Purchase purchase : owned) {
                for (SkuDetails skuDetails : catalog) {
                    if (skuDetails.type.equals(skuType) && skuDetails.id.equals(purchase.sku)) {
                        found.add(purchase);
                    }
                }
            }
        }
        listener.onPurchasesResult(new BillingStatus(queryCode, "query " + queryCode), found);
    }

    public void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        Log.i("a_2", "launchBillingFlow " + skuDetails.b());
        Purchase purchase = new Purchase(skuDetails.b(), paid);
        if (paid) {
            owned.add(purchase);
        }
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        purchasesListener.onPurchasesResult(new BillingStatus(paid ? 0 : 1, ""), list);
    }

    public void acknowledge(Purchase purchase) {
        purchase.acknowledged = true;
    }
}
