/*
 * Checks the QR offer against a local payments server. It covers the confirm dialog opened from
 * the menu, the QR dialog after OK, nothing sent on cancel, failures reported to the server, and
 * how TvipnetQr.getNum and getVal read fields from an answer.
 */
package com.garlevo.garlevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevo.garlevo.playlists.Playlist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import payments.PaymentsServer;
import session.PlaylistSession;

public class TvipnetTest extends AppTestBase {
    private PaymentsServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so messages from one test can't show up in another test's
        // checks.
        server = new PaymentsServer();
        System.setProperty("tv.payments.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The views of a dialog, depth first. */
    private static List<View> views(View view, List<View> found) {
        // Pre-order walk: a group is listed before its children, and withText returns the first
        // match in that order.
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static View withText(Dialog dialog, String text) {
        for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            // startsWith lets the start of a longer text, such as its first line, find the view.
            if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
                return view;
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    /** Starts the app on a playlist and opens the confirm dialog from its menu. */
    private static Dialog confirmDialog() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://streaming-app.example/list.m3u")));
        shadowOf(activity).clickMenuItem(R.string.tvipnet_title);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        withText(confirm, activity.getString(R.string.tvipnet_message));
        return confirm;
    }

    @Test
    public void okShowsTheServersQrAndReportsIt() throws Exception {
        Dialog confirm = confirmDialog();
        withText(confirm, "ОК").performClick();
        assertFalse(confirm.isShowing());
        // The QR dialog comes from another thread, so the test polls until the latest dialog is no
        // longer the confirm one.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        Dialog qr = ShadowDialog.getLatestDialog();
        // Only the start of the text is compared: three lines with the total, the plan price and
        // the fee.
        assertTrue(((TextView) withText(qr, "Сумма к оплате")).getText().toString().startsWith("Сумма к оплате: 309.0\nЦена тарифа: 300.0\nКомиссия: 9.0\n"));
        for (View view : views(qr.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof ImageView) {
                assertNotNull(((ImageView) view).getDrawable());
            }
        }
        withText(qr, "ОК").performClick();
        assertFalse(qr.isShowing());
        // Closing the QR dialog is expected to send a report to the server.
        waitFor(() -> server.messages.contains("QR: окно 3 показано"));
    }

    @Test
    public void cancelClosesTheConfirmDialogAndSendsNothing() throws Exception {
        Dialog confirm = confirmDialog();
        withText(confirm, "ОТМЕНА").performClick();
        assertFalse(confirm.isShowing());
        // There is nothing to poll for here, so the test waits a fixed 300 ms. The confirm dialog
        // must still be the latest dialog, and the server must have no messages.
        Thread.sleep(300);
        idle();
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertTrue(server.messages.isEmpty());
    }

    @Test
    public void failuresAreReportedToTheServer() throws Exception {
        MainActivity activity = start(null);
        // run is called on the test thread. With no playlist open, the first call sends one
        // failure message; once a playlist is set, action 99 sends a failed-answer message.
        new TvipnetQr(activity, "1").run();
        waitFor(() -> server.messages.contains("QR: плейлист пуст"));
        PlaylistSession.setCurrentPlaylist(new Playlist("https://streaming-app.example/list.m3u"));
        new TvipnetQr(activity, "99").run();
        waitFor(() -> server.messages.contains("QR: success:false"));
    }

    @Test
    public void answersAreReadAsDocumented() {
        String answer = "{\"success\":true,\"full_amount\":309.0,\"amount\":300.0,\"qr_base64\":\"iVBO\"}";
        // The key includes its leading quote, so "amount": doesn't match inside "full_amount":,
        // where an underscore comes before amount.
        assertEquals(300.0, TvipnetQr.getNum(answer, "\"amount\":"), 0);
        assertEquals(309.0, TvipnetQr.getNum(answer, "\"full_amount\":"), 0);
        assertEquals(12.5, TvipnetQr.getNum("{\"a\":12.5,\"x\":1}", "\"a\":"), 0);
        // The test expects 0 from a number closed by a brace, from a text with no opening brace,
        // and from a key that isn't there.
        assertEquals(0, TvipnetQr.getNum("{\"a\":7}", "\"a\":"), 0);
        assertEquals(0, TvipnetQr.getNum("\"a\":7,", "\"a\":"), 0);
        assertEquals(0, TvipnetQr.getNum(answer, "\"missing\":"), 0);
        // getVal returns the text after the key up to the closing quote, and an empty string when
        // the key or that closing quote is absent.
        assertEquals("iVBO", TvipnetQr.getVal(answer, "\"qr_base64\":\""));
        assertEquals("", TvipnetQr.getVal(answer, "\"missing\":\""));
        assertEquals("", TvipnetQr.getVal("{\"qr_base64\":\"iVBO", "\"qr_base64\":\""));
    }
}
