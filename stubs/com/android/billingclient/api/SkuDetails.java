package com.android.billingclient.api;

/**
 * Stand-in for Play billing's SKU details: a() is the price, b() the id.
 */
public class SkuDetails {
    public final String type;
    public final String id;
    public final String price;

    public SkuDetails(String type, String id, String price) {
        this.type = type;
        this.id = id;
        this.price = price;
    }

    public String a() {
        return price;
    }

    public String b() {
        return id;
    }
}
