package billingapi;

import java.util.List;

/**
 * Stand-in for Play billing's listener of purchase answers: a purchase query or a purchase flow.
 */
public interface PurchasesListener {
    void onPurchasesResult(BillingStatus status, List list);
}
