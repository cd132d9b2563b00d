/*
 * Holds the billing sheet's views. They are set once through the constructor and read directly
 * through the final fields, and root() returns the top-level layout.
 */
package bindings;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of fragment_billing.
 */
public final class BillingBinding {
    public final ConstraintLayout rootView;
    /**
     * The three purchase buttons. The tests expect buyButton3 to be hidden in demo mode, and any
     * button whose product is absent from the SKU answer to be hidden too.
     */
    public final Button buyButton1;
    public final Button buyButton2;
    public final Button buyButton3;
    public final TextView descriptionPart1;
    public final TextView descriptionPart2;
    public final TextView descriptionPart3;
    /**
     * errorView and billingView take turns: in the error state the tests expect errorView to be
     * visible and billingView to be INVISIBLE rather than GONE, so the sheet keeps its layout
     * size.
     */
    public final TextView errorView;
    public final ProgressBar loadingSpinner;
    public final TextView title;
    public final ScrollView billingView;

    public BillingBinding(ConstraintLayout rootView, Button buyButton1, Button buyButton2, Button buyButton3, TextView descriptionPart1, TextView descriptionPart2, TextView descriptionPart3, TextView errorView, ProgressBar loadingSpinner, TextView title, ScrollView billingView) {
        this.rootView = rootView;
        this.buyButton1 = buyButton1;
        this.buyButton2 = buyButton2;
        this.buyButton3 = buyButton3;
        this.descriptionPart1 = descriptionPart1;
        this.descriptionPart2 = descriptionPart2;
        this.descriptionPart3 = descriptionPart3;
        this.errorView = errorView;
        this.loadingSpinner = loadingSpinner;
        this.title = title;
        this.billingView = billingView;
    }

    public ConstraintLayout root() {
        return this.rootView;
    }
}
