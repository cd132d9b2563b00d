/*
 * Runs the action chosen for a billing button in BillingFragment. It reads the SKU fields from the
 * fragment at click time, so a SKU that arrives after the listener was built is still used.
 * Purchases and toasts go through the fragment's billingManager and activity, so both must be set
 * before a click.
 */
package app.billing.ui;

import android.app.Activity;
import android.view.View;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.mmkv.MMKV;
import com.garlevo.garlevo.MainActivity;
import com.garlevo.garlevo.R;
import com.garlevo.garlevo.utils.Keys;

import java.util.Objects;

import core.PremiumCompanion;

import dialogs.RewardedAdDialog;

import helpers.AppUtils;
import helpers.PremiumUtils;

import storage.Storage;

/**
 * Shared click handler for the billing buttons. action picks the branch: 0 is the fullscreen SKU,
 * 1 the one-time TV premium, 2 the rewarded-ad dialog, 3 and 4 support SKUs one and two, and
 * anything else support three. Every branch ends with dismiss, whether or not anything was started.
 */
public final class PurchaseClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; every value outside 0 to 4 takes the default branch.
     */
    public final int action;
    public final BillingFragment fragment;

    public PurchaseClickListener(BillingFragment billingFragment, int i) {
        this.action = i;
        this.fragment = billingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                BillingFragment billingFragment = this.fragment;
                SkuDetails skuDetails = billingFragment.fullscreenSku;
                if (skuDetails != null) {
                    // Cases 0, 3, 4 and the default differ only in which SKU field they read.
                    billingFragment.billingManager.launchPurchase(billingFragment.activity, skuDetails);
                }
                billingFragment.dismiss();
                return;
            }
            case 1: {
                BillingFragment billingFragment = this.fragment;
                int defaultRequest = BillingFragment.DEFAULT_REQUEST;
                // requireNonNull guards the fragment, which every step of this case reads.
                Objects.requireNonNull(billingFragment);
                PremiumCompanion companion = PremiumUtils.companion;
                MMKV mmkv = Storage.mmkv;
                // The free TV premium can only be granted once
                if (!mmkv.d("TvDemo", false)) {
                    // The flag is set first, and BillingFragment checks the same key to hide the
                    // TV free-premium button on later openings.
                    mmkv.o("TvDemo", true);
                    mmkv.l("RewardedPremiumStartDate", AppUtils.now());
                    PremiumUtils.applyPremiumKey(Keys.getSCPRC());
                    Activity activity = billingFragment.activity;
                    AppUtils.showToast(activity, activity.getString(R.string.support_us_demo_premium_granted), 1);
                    Activity currentActivity = billingFragment.activity;
                    // Only a MainActivity host gets its premium state refreshed; other hosts still
                    // get the toast and the analytics event.
                    if (currentActivity instanceof MainActivity) {
                        ((MainActivity) currentActivity).updatePremiumState();
                    }
                    FirebaseAnalytics.getInstance(billingFragment.activity).logEvent("activate_free_tv_premium", null);
                }
                billingFragment.dismiss();
                return;
            }
            case 2: {
                BillingFragment billingFragment = this.fragment;
                Activity activity = billingFragment.activity;
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    // The dialog is skipped while the activity is finishing, but any MainActivity
                    // host still logs the analytics event; other hosts get neither.
                    if (!mainActivity.isFinishing()) {
                        // The dialog goes on the activity's own fragment manager, not the sheet's,
                        // so the dismiss call below does not remove it.
                        new RewardedAdDialog(mainActivity, false, 2, true).show(mainActivity.getSupportFragmentManager(), "show_rewarded_ad_message_tag");
                    }
                    FirebaseAnalytics.getInstance(billingFragment.activity).logEvent("open_free_rewarded_premium", null);
                }
                billingFragment.dismiss();
                return;
            }
            case 3: {
                BillingFragment billingFragment = this.fragment;
                SkuDetails skuDetails = billingFragment.supportOneSku;
                if (skuDetails != null) {
                    billingFragment.billingManager.launchPurchase(billingFragment.activity, skuDetails);
                }
                billingFragment.dismiss();
                return;
            }
            case 4: {
                BillingFragment billingFragment = this.fragment;
                SkuDetails skuDetails = billingFragment.supportTwoSku;
                if (skuDetails != null) {
                    billingFragment.billingManager.launchPurchase(billingFragment.activity, skuDetails);
                }
                billingFragment.dismiss();
                return;
            }
            default: {
                BillingFragment billingFragment = this.fragment;
                SkuDetails skuDetails = billingFragment.supportThreeSku;
                if (skuDetails != null) {
                    billingFragment.billingManager.launchPurchase(billingFragment.activity, skuDetails);
                }
                billingFragment.dismiss();
                return;
            }
        }
    }
}
