/*
 * Fetches a payment QR code for the current playlist's source and a plan id, then hands the
 * decoded image and amounts to TvipnetQrShow on the main thread. run does blocking HTTP, so it has
 * to run off the Android main thread. Each failure, including a thrown exception, is reported
 * through TvipnetToast.post and ends the run. The JSON reply is read as a single line and picked
 * apart by plain string search in getVal and getNum, not by a parser.
 */
package com.garlevo.garlevo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import session.PlaylistSession;

import com.garlevo.garlevo.playlists.Playlist;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// ПЕРЕДАЕМ: источник плейлиста + ID тарифа -> получаем QR картинку и платежные данные

public class TvipnetQr implements Runnable {

    public final Context context;
    public final String planId;

    public TvipnetQr(Context context, String planId) {
        this.context = context;
        this.planId = planId;
    }

    @Override
    public void run() {
        try {
            // Источник с открытым плейлистом
            Playlist currentPlaylist = PlaylistSession.getCurrentPlaylist();
            // Both null checks stop before any network request is made.
            if (currentPlaylist == null) { TvipnetToast.post(context, "QR: плейлист пуст");  return; }
            String playlistSource = currentPlaylist.getSource();
            if (playlistSource == null) { TvipnetToast.post(context, "QR: источник пуст");  return; }

            // реализуем запрос-покупку тарифа на услугу и получаем данные для формирования локального QR коуда на тел.покупателя
            String urlStr = System.getProperty("tv.payments.url", "https://tv.payments.example") + "/api/app/purchase-qr?playlist_url=" + URLEncoder.encode(playlistSource, "UTF-8") + "&period_days=30&plan_ids=" + planId;
            // The URL uses the base from the tv.payments.url system property, or the built-in
            // default. It carries the source URL-encoded, a fixed 30-day period, and planId
            // appended as given.
            HttpURLConnection connection = (HttpURLConnection) (new URL(urlStr)).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            int code = connection.getResponseCode();
            if (code != 200) {
                TvipnetToast.post(context, "QR: HTTP ошибка " + code);
                return;
            }

            // Only the first line of the body is read, so fields on any later line of the reply
            // are not seen.
            String json = (new BufferedReader(new InputStreamReader(connection.getInputStream()))).readLine();
            connection.disconnect();

            if (json == null) { TvipnetToast.post(context, "QR: пустой ответ");  return; }
            // Success is a literal substring test, so "success": true written with a space would
            // be rejected here.
            if (!json.contains("\"success\":true")) { TvipnetToast.post(context, "QR: success:false");  return; }

            String qrBase64 = getVal(json, "\"qr_base64\":\"");
            double paymentId = getNum(json, "\"payment_id\":");
            double fullAmount = getNum(json, "\"full_amount\":");
            // The key includes its leading quote, so it does not match inside "full_amount".
            double planPrice = getNum(json, "\"amount\":");
            double commission = getNum(json, "\"commission\":");

            if (qrBase64 == null || qrBase64.length() <= 0) { TvipnetToast.post(context, "QR: нет qr_base64"); return; }
            // decodeByteArray accepts any image format BitmapFactory understands and yields null
            // for bytes it cannot read, which the next check catches.
            byte[] bytes = Base64.decode(qrBase64, Base64.DEFAULT);
            Bitmap qrBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (qrBitmap == null) { TvipnetToast.post(context, "QR: не удалось декодировать");  return; }

            // Dialogs must be built on the UI thread, so the display step is posted to the main
            // looper instead of being run here.
            TvipnetQrShow dto = new TvipnetQrShow(context, qrBitmap, paymentId, fullAmount, planPrice, commission);
            (new Handler(Looper.getMainLooper())).post(dto);

        } catch (Throwable e) {
            TvipnetToast.post(context, e.getMessage());
        }
    }

    public static String getVal(String s, String key) {
        // Returns the text between the key and the next double quote, or "" when either the key or
        // that quote is absent.
        int i = s.indexOf(key);
        if (i >= 0) { i += key.length(); int j = s.indexOf('"', i); if (j >= 0) return s.substring(i, j); }
        return "";
    }

    // Число читается только если после него идёт запятая раньше закрывающей скобки
    public static double getNum(String s, String key) {
        // Example: in {"payment_id":42,"amount":100}, payment_id leaves rest 42,"amount":100},
        // with the comma at 2 before the brace at 15, giving 42.0. For amount, rest is 100} with
        // no comma, so end1 becomes 3, equal to end2, giving 0. A missing key also yields 0.
        // Non-numeric text makes parseDouble throw, which run catches.
        int i = s.indexOf(key);
        if (i >= 0) {
			String rest = s.substring(i + key.length());
			int end1 = rest.indexOf(",");
			int end2 = rest.indexOf("}");
			if (end1 < 0) { end1 = end2; }
			if (end1 < (end2 < 0 ? end1 : end2) && end1 > 0) {
		        String num = rest.substring(0, end1).trim();
		        if (!"".equals(num)) return Double.parseDouble(num);
			}
        }
        return 0;
    }
}
