/*
 * Click listener that closes the dialog it was given, no matter which view was clicked.
 */
package com.garlevo.garlevo;

import android.app.Dialog;
import android.view.View;

public class TvipnetDismiss implements View.OnClickListener {

    public final Dialog dialog;

    public TvipnetDismiss(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
