/*
 * Callback for purchase queries whose type value splits results into in-app (0) and subscriptions
 * (any other value). On response code 0 the list goes first to processPurchases and then to
 * dispatchPurchases on the same manager. Any other code only logs the debug message under the
 * BillingManager tag.
 */
package app.billing.ui;

import android.util.Log;

import java.util.List;
import java.util.Objects;

import billingapi.BillingStatus;
import billingapi.PurchasesListener;

public final class BillingLogListener implements PurchasesListener {
    /**
     * Only picks the log text; both branches handle the results the same way.
     */
    public final int type;
    public final BillingManager manager;

    public BillingLogListener(BillingManager billingManager, int i) {
        this.type = i;
        this.manager = billingManager;
    }

    public final void onPurchasesResult(BillingStatus status, List list) {
        switch (this.type) {
            case 0: {
                BillingManager billingManager = this.manager;
                Objects.requireNonNull(billingManager);
                if (status.responseCode != 0) {
                    Log.e("BillingManager", "Problem getting in-app purchases: " + status.debugMessage);
                } else {
                    billingManager.processPurchases(list);
                    billingManager.dispatchPurchases(list);
                }
                return;
            }
            default: {
                BillingManager billingManager = this.manager;
                Objects.requireNonNull(billingManager);
                if (status.responseCode != 0) {
                    Log.e("BillingManager", "Problem getting subscriptions: " + status.debugMessage);
                } else {
                    billingManager.processPurchases(list);
                    billingManager.dispatchPurchases(list);
                }
                return;
            }
        }
    }
}
