/*
 * Shows a confirmation dialog with a message and OK and cancel buttons, sized to 90% by 64% of the
 * screen. It builds the same rounded dark panel as TvipnetQrShow, but here the message fills the
 * space above the button row. OK gets the context, the action string and the dialog through
 * TvipnetOk, while cancel gets only the dialog through TvipnetDismiss. run has to execute on the
 * main thread, and any exception is swallowed without a report.
 */
package com.garlevo.garlevo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class TvipnetShow implements Runnable {

    public final Context context;
    public final String message;
    public final String action;

    public TvipnetShow(Context context, String message, String action) {
        this.context = context;
        this.message = message;
        this.action = action;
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
            root.setPadding(40, 16, 40, 20);
            GradientDrawable gdBg = new GradientDrawable();
            gdBg.setCornerRadius(24);
            gdBg.setStroke(3, 0xFFFF993C);
            gdBg.setColor(0xFF17181D);
            root.setBackgroundDrawable(gdBg);

            // Текст сообщения
            TextView body = new TextView(ctx);
            body.setText(message);
            body.setTextColor(0xFFFFFFFF);
            // Text size is in sp. The letter spacing below is in ems, so .12f adds roughly an
            // eighth of the text size between characters.
            body.setTextSize(19.125f);
			body.setLetterSpacing(.12f);
            body.setGravity(Gravity.CENTER);
            body.setPadding(20, 20, 20, 20);
			// Height 0 with weight 1 makes the message take all the vertical space the button row
			// leaves, which keeps the buttons at the bottom of the fixed-height window.
			LinearLayout.LayoutParams llp_bd = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
					0,
					1f);
            body.setLayoutParams(llp_bd);
            root.addView(body);

            // Кнопки
            LinearLayout buttons = new LinearLayout(ctx);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.CENTER_HORIZONTAL);
            buttons.setPadding(16, 16, 0, 0);
            buttons.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            // кнопка да
            Button butt1 = new Button(ctx);
            butt1.setText("ОК");
            butt1.setTextColor(0xFFFFFFFF);
            GradientDrawable btn_gd1 = new GradientDrawable();
            btn_gd1.setCornerRadius(18);
            btn_gd1.setColor(0xFF4D3F14);
            butt1.setBackgroundDrawable(btn_gd1);
            // The action string is passed through unchanged together with the dialog; this class
            // never reads it itself.
            butt1.setOnClickListener(new TvipnetOk(this.context, this.action, dlg));
            buttons.addView(butt1);
			
			// отступ между кнопками
			View space = new View(ctx);
            // A fixed 48 by 1 pixel view with no background separates the two buttons.
            LinearLayout.LayoutParams llp_bt3 = new LinearLayout.LayoutParams(48, 1);
            space.setLayoutParams(llp_bt3);
            buttons.addView(space);
			
            // кнопка отмена
            Button butt2 = new Button(ctx);
            butt2.setText("ОТМЕНА");
            butt2.setTextColor(0xFFFFFFFF);
            GradientDrawable btn_gd2 = new GradientDrawable();
            btn_gd2.setCornerRadius(18);
            btn_gd2.setColor(0xFF262A32);
            butt2.setBackgroundDrawable(btn_gd2);
            // Cancel receives only the dialog, not the action.
            butt2.setOnClickListener(new TvipnetDismiss(dlg));
            buttons.addView(butt2);
            root.addView(buttons);

            // Показываем диалог
            dlg.setContentView(root, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            Window w1 = dlg.getWindow();
            if (w1 != null) {
                w1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                int W = dm.widthPixels, H = dm.heightPixels, K = 90, V = 64;
                // Example: a 1280x720 screen gives 1152 by 460 pixels, since 720*64/100 = 460.8
                // truncates.
                w1.setLayout(W * K / 100, H * V / 100);
                dlg.show();
            }
        } catch (Throwable e) {
        }
    }
}
