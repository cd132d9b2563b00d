/*
 * Pairs the BillingManager with a single-thread executor, so start-up tasks queued on it run one
 * at a time, in submission order.
 */
package app.startup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.billing.ui.BillingManager;

public class StarterController {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final BillingManager billingManager;

    public StarterController(BillingManager billingManager) {
        this.billingManager = billingManager;
    }
}
