/*
 * Starts on construction at a loopback port the system picks, which url() reports, and serves
 * until stop(). Each request's raw query is split on & and decoded into a map; the purchase
 * handler prices plan times period_days / 30 plus the commission, so plan 2 for 30 days gives 500
 * + 15 = 515, and numbers payments from 1 per server.
 */
package payments;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the payments server (tv.payments.example can't be had), on loopback.
 * GET /api/app/purchase-qr computes a payment from the plan table and answers it with its QR code;
 * GET /api/app/qr-debug records the message.
 */
public class PaymentsServer {
    /** Monthly price per plan id. */
    public static final Map<String, Double> PLANS = new HashMap<>();
    /** Commission, percent of the amount. */
    public static final double COMMISSION = 3;

    static {
        PLANS.put("1", 300.0);
        PLANS.put("2", 500.0);
    }

    public final List<String> messages = new CopyOnWriteArrayList<>();
    public final AtomicInteger payments = new AtomicInteger();
    public final HttpServer server;

    public PaymentsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/app/purchase-qr", exchange -> answer(exchange, purchaseQr(query(exchange))));
        server.createContext("/api/app/qr-debug", exchange -> {
            messages.add(query(exchange).get("msg"));
            answer(exchange, "{\"success\":true}");
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String purchaseQr(Map<String, String> query) {
        Double price = PLANS.get(query.get("plan_ids"));
        String playlist = query.get("playlist_url");
        if (price == null || playlist == null || playlist.isEmpty()) {
            return "{\"success\":false}";
        }
        double amount = price * Integer.parseInt(query.get("period_days")) / 30;
        double commission = amount * COMMISSION / 100;
        int paymentId = payments.incrementAndGet();
        String payment = "payment:" + paymentId + ";amount:" + (amount + commission) + ";playlist:" + playlist;
        return "{\"success\":true,\"payment_id\":" + paymentId + ",\"full_amount\":" + (amount + commission)
                + ",\"amount\":" + amount + ",\"commission\":" + commission + ",\"qr_base64\":\"" + qrPng(payment) + "\"}";
    }

    static String qrPng(String text) {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200), "PNG", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
