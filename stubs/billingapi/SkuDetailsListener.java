package billingapi;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Stand-in for Play billing's listener of SKU details answers.
 */
public interface SkuDetailsListener {
    void onSkuDetailsResult(BillingStatus status, List<SkuDetails> list);
}
