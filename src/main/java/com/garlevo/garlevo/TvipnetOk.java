package com.garlevo.garlevo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * OK of the confirm dialog: closes it and asks for the QR off the main thread.
 */
public class TvipnetOk implements View.OnClickListener {

    public final Context context;
    public final String action;
    public final Dialog dialog;

    public TvipnetOk(Context context, String action, Dialog dialog) {
        this.context = context;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        new Thread(new TvipnetQr(context, action)).start();
    }
}
