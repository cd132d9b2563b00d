package com.android.billingclient.api;

/**
 * Stand-in for Play billing's purchase.
 */
public class Purchase {
    public final String sku;
    public final boolean purchased;
    public boolean acknowledged;

    /**
     * Play billing's Purchase is built from purchase JSON and a signature instead, and reads its
     * fields from that JSON.
     */
    public Purchase(String sku, boolean purchased) {
        this.sku = sku;
        this.purchased = purchased;
    }
}
