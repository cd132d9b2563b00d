/*
 * Builds and shows a payment dialog with the amounts as text, the QR bitmap and one OK button. run
 * has to execute on the main thread, where TvipnetQr posts it. The layout is a vertical column of
 * title, text, image and a button row inside a rounded dark panel, and the window is sized to a
 * share of the screen. Failures are caught and reported through TvipnetToast with a "QrShow: "
 * prefix.
 */
package com.garlevo.garlevo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Silences the warnings for setBackgroundDrawable, which newer Android versions mark deprecated.
 */
@SuppressWarnings("deprecation")
public class TvipnetQrShow implements Runnable {

    public final Context context;
    public final Bitmap qrBitmap;
    public final double paymentId, fullAmount, planPrice, commission;

    public TvipnetQrShow(Context context, Bitmap qrBitmap, double paymentId, double fullAmount, double planPrice, double commission) {
        this.context = context;
        this.qrBitmap = qrBitmap;
        this.paymentId = paymentId;
        this.fullAmount = fullAmount;
        this.planPrice = planPrice;
        this.commission = commission;
    }

    @Override
    public void run() {
        try {
            // --------------------------
            //    Собираем окно плагина
            // --------------------------
            final Context ctx = this.context;
            final Dialog dlg = new Dialog(ctx);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Корневой контейнер: вертикальный; фон — тёмный со скруглёнными углами и рамкой
            final LinearLayout root = new LinearLayout(ctx);
            root.setOrientation(LinearLayout.VERTICAL);
            // setPadding takes raw pixels, so this spacing does not scale with screen density,
            // unlike setTextSize, which is in sp.
            root.setPadding(40, 16, 40, 20);
            GradientDrawable gdBg = new GradientDrawable();
            gdBg.setCornerRadius(24);
            gdBg.setStroke(3, 0xFFFF993C);
            gdBg.setColor(0xFF17181D);
            root.setBackgroundDrawable(gdBg);

            // Заголовок
            TextView title = new TextView(ctx);
            title.setTextColor(0xFFFFFFFF);
            title.setTextSize(23);
            title.setGravity(Gravity.CENTER);
            title.setText("ОПЛАТА");
            title.setPadding(16, 16, 16, 16);
            root.addView(title);

            // Текстовые данные сумм/тарифа/комиссии
            String info =
                    "Сумма к оплате: " + String.valueOf(fullAmount) + "\n" +
                    "Цена тарифа: " + String.valueOf(planPrice) + "\n" +
                    "Комиссия: " + String.valueOf(commission) + "\n\n" +
                    "Сканируйте QR код приложением банка для оплаты";
            TextView body = new TextView(ctx);
            // String.valueOf on a double always prints a decimal part; for example, 150 shows as
            // "150.0" and 1.5 as "1.5".
            body.setText(info);
            body.setTextColor(0xFFFFFFFF);
            body.setTextSize(17);
            body.setGravity(Gravity.CENTER);
            body.setPadding(20, 20, 20, 20);
            root.addView(body);

            // QR картинка
            ImageView qr = new ImageView(ctx);
            qr.setImageBitmap(qrBitmap);
            qr.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Full width with wrap-content height and FIT_CENTER scales the QR to the column width
            // while keeping its proportions.
            qr.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            root.addView(qr);

            // Кнопки
            LinearLayout buttons = new LinearLayout(ctx);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.CENTER_HORIZONTAL);
            buttons.setPadding(16, 16, 0, 0);
            buttons.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            // кнопка закрытия
            Button close = new Button(ctx);
            close.setText("ОК");
            close.setTextColor(0xFFFFFFFF);
            GradientDrawable btn_gd1 = new GradientDrawable();
            btn_gd1.setCornerRadius(18);
            btn_gd1.setColor(0xFF4D3F14);
            close.setBackgroundDrawable(btn_gd1);
            // The click handler is built around this dialog.
            close.setOnClickListener(new TvipnetDismiss(dlg));
            buttons.addView(close);
            root.addView(buttons);

            // Показываем диалог
            dlg.setContentView(root, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // The window is fetched after setContentView; if it is null, the dialog is never
            // shown.
            Window w1 = dlg.getWindow();
            if (w1 != null) {
                // A transparent window background lets the rounded corners and border of gdBg show
                // in place of the default dialog frame.
                w1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                int W = dm.widthPixels, H = dm.heightPixels, K = 90,V = 80;
                // Example: a 1920x1080 screen gives 1920*90/100 = 1728 by 1080*80/100 = 864
                // pixels, and the integer math truncates any fraction.
                w1.setLayout(W * K / 100, H * V / 100);
                dlg.show();
                // Reports the successful show as a debug message, through the same channel the
                // errors use.
                TvipnetToast.post(context, "QR: окно 3 показано");
            }
        } catch (Throwable e) {
            // e.toString includes the exception class name, so the report stays readable even when
            // the message is null.
            TvipnetToast.post(context, "QrShow: " + e.toString());
        }
    }
}
