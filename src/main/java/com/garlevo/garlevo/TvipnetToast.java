/*
 * Sends each message as a msg query parameter to the qr-debug endpoint on the payments base URL,
 * using one new thread per message; nothing is shown on screen.
 */
package com.garlevo.garlevo;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TvipnetToast implements Runnable {

    public final Context context;
    public final String message;

    /**
     * Each call starts its own thread, so the caller never blocks on the network and messages can
     * arrive in any order.
     */
    public static void post(Context ctx, String msg) {
        TvipnetToast dto = new TvipnetToast(ctx, msg);
        Thread t = new Thread(dto);
        t.start();
    }

    public TvipnetToast(Context context, String message) {
        this.context = context;
        this.message = message;
    }

	@Override
    public void run() {
        try {
            String urlStr = System.getProperty("tv.payments.url", "https://tv.payments.example") + "/api/app/qr-debug?msg=" + URLEncoder.encode(message, "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Asking for the response code is what actually sends the request; the body is ignored
            // and any error is dropped.
            conn.getResponseCode();
            conn.disconnect();
        } catch (Throwable ignored) {}
    }
}
