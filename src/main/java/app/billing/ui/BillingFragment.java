/*
 * Bottom sheet that shows either the fullscreen offer (when isDemoMode is true) or a support-us
 * screen with up to three support SKUs. onCreateView builds the binding. onViewCreated registers
 * with billingManager, shows a spinner and sends one SKU query for each nonempty in-app or
 * subscription ID list. onSkuDetailsReceived stores matching SKUs in the fields that showContent
 * and PurchaseClickListener later read. showError and showContent switch between the spinner, the
 * error text and the content view, and binding is only valid between onCreateView and
 * onDestroyView.
 */
package app.billing.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garlevo.garlevo.R;

import bindings.BillingBinding;

import java.util.ArrayList;
import java.util.List;

import billingapi.SkuQuery;

import core.PremiumCompanion;

import helpers.AppUtils;
import helpers.PremiumUtils;

import locale.LocaleManager;

import storage.Storage;

/**
 * Implements PurchaseListener so billingManager can reach it, but of the four callbacks only
 * onSkuDetailsReceived does any work.
 */
public class BillingFragment extends BottomSheetDialogFragment implements BillingManager.PurchaseListener {
    public static final int DEFAULT_REQUEST = 0;
    /**
     * Set from getActivity in onViewCreated; the click handlers and copy spans read it, so it is
     * null before then.
     */
    public Activity activity;
    public BillingBinding binding;
    /**
     * Not assigned in this class; the creator must set it before onViewCreated and onDestroyView,
     * which both dereference it.
     */
    public BillingManager billingManager;
    /**
     * The four SKU fields stay null until onSkuDetailsReceived sees a matching b() value; a later
     * list with the same value replaces the stored object.
     */
    public SkuDetails fullscreenSku;
    public SkuDetails supportOneSku;
    public SkuDetails supportThreeSku;
    public SkuDetails supportTwoSku;
    /**
     * Read in onViewCreated, onSkuDetailsReceived and showContent to pick between the fullscreen
     * offer path and the support-us path.
     */
    public boolean isDemoMode;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_billing, viewGroup, false);
        // i always holds the ID currently being looked up, so a failed lookup names that view in
        // the exception below; if button two is missing, i is billing_buy_button_2 and the message
        // gives its resource name.
        int i = R.id.billing_buy_button_1;
        Button button = ViewBindings.findChildViewById(inflate, R.id.billing_buy_button_1);
        if (button != null) {
            i = R.id.billing_buy_button_2;
            Button button2 = ViewBindings.findChildViewById(inflate, R.id.billing_buy_button_2);
            if (button2 != null) {
                i = R.id.billing_buy_button_3;
                Button button3 = ViewBindings.findChildViewById(inflate, R.id.billing_buy_button_3);
                if (button3 != null) {
                    i = R.id.billing_description_part_1;
                    TextView textView = ViewBindings.findChildViewById(inflate, R.id.billing_description_part_1);
                    if (textView != null) {
                        i = R.id.billing_description_part_2;
                        TextView textView2 = ViewBindings.findChildViewById(inflate, R.id.billing_description_part_2);
                        if (textView2 != null) {
                            i = R.id.billing_description_part_3;
                            TextView textView3 = ViewBindings.findChildViewById(inflate, R.id.billing_description_part_3);
                            if (textView3 != null) {
                                i = R.id.billing_error_view;
                                TextView textView4 = ViewBindings.findChildViewById(inflate, R.id.billing_error_view);
                                if (textView4 != null) {
                                    i = R.id.billing_loading_spinner;
                                    ProgressBar progressBar = ViewBindings.findChildViewById(inflate, R.id.billing_loading_spinner);
                                    if (progressBar != null) {
                                        i = R.id.billing_title;
                                        TextView textView5 = ViewBindings.findChildViewById(inflate, R.id.billing_title);
                                        if (textView5 != null) {
                                            i = R.id.billing_view;
                                            ScrollView scrollView = ViewBindings.findChildViewById(inflate, R.id.billing_view);
                                            if (scrollView != null) {
                                                // The arguments must follow the order of the binding
                                                // constructor, and the inflated root is cast to
                                                // ConstraintLayout, so the layout's root must be
                                                // one.
                                                this.binding = new BillingBinding((ConstraintLayout) inflate, button, button2, button3, textView, textView2, textView3, textView4, progressBar, textView5, scrollView);
                                                return this.binding.root();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes addListener from onViewCreated, so manager callbacks stop reaching this fragment
        // before binding is cleared; the callback that does work goes through binding.
        this.billingManager.removeListener(this);
        // Dropping the binding releases the destroyed view tree; it must not be read again until
        // onCreateView runs.
        this.binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus only goes to the first buy button while it is visible, because showContent hides
        // it when its SKU is missing.
        if (this.binding.buyButton1.getVisibility() == View.VISIBLE) {
            this.binding.buyButton1.requestFocus();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Must come first, because isBillingAvailable below and later clicks and copy spans all
        // read activity.
        this.activity = getActivity();
        // Paired with removeListener in onDestroyView; registration happens before any query below
        // is sent.
        this.billingManager.addListener(this);
        // The sheet container is the root view's parent; expanding it and skipping the collapsed
        // state makes the sheet open at full height and hide directly when dragged down.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) this.binding.root().getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);
        // Start in the loading state; INVISIBLE rather than GONE keeps the space of the error and
        // content views in the layout.
        this.binding.loadingSpinner.setVisibility(View.VISIBLE);
        this.binding.errorView.setVisibility(View.INVISIBLE);
        this.binding.billingView.setVisibility(View.INVISIBLE);
        // Setup code 3 or no billing on the device: demo mode shows an error and stops, while the
        // support path shows its screen at once, and any buy button whose SKU field is still null
        // gets hidden.
        if (this.billingManager.setupResponseCode == 3 || !AppUtils.isBillingAvailable(this.activity)) {
            if (this.isDemoMode) {
                showError(getString(R.string.billing_not_available));
                return;
            } else {
                showContent();
                return;
            }
        }
        // Any other nonzero setup code only stops demo mode; the support path still sends the SKU
        // queries.
        if (this.billingManager.setupResponseCode != 0 && this.isDemoMode) {
            showError(getString(R.string.billing_error));
            return;
        }
        // Each nonempty ID list gets its own query typed inapp or subs, holding a copy of the
        // list, and is passed to client.c with billingManager as the second argument.
        List inAppSkus = BillingManager.SkuIds.inapp;
        if (!inAppSkus.isEmpty()) {
            SkuQuery query = new SkuQuery();
            query.skuType = "inapp";
            query.skuList = new ArrayList<>(inAppSkus);
            this.billingManager.client.c(query, this.billingManager);
        }
        List subscriptionSkuList = BillingManager.SkuIds.subs;
        if (!subscriptionSkuList.isEmpty()) {
            SkuQuery query2 = new SkuQuery();
            query2.skuType = "subs";
            query2.skuList = new ArrayList<>(subscriptionSkuList);
            this.billingManager.client.c(query2, this.billingManager);
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> list) {
    }

    /**
     * A configuration change ends in dismiss, and the sheet is not re-laid out here.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        dismiss();
    }

    @Override
    public void onPurchased(Purchase purchase) {
    }

    @Override
    public void onPurchaseCancelled(Purchase purchase) {
    }

    @Override
    public void onSkuDetailsReceived(List<SkuDetails> list) {
        // A null or empty list shows the error, but the button wiring below still runs after it.
        if (list == null || list.isEmpty()) {
            showError(getString(R.string.billing_error));
        } else {
            // Each detail is matched on its b() value; values that match none of the four names
            // are ignored.
            for (SkuDetails skuDetails : list) {
                if (skuDetails.b().equals("fullscreen")) {
                    this.fullscreenSku = skuDetails;
                }
                if (skuDetails.b().equals("support_one")) {
                    this.supportOneSku = skuDetails;
                }
                if (skuDetails.b().equals("support_two")) {
                    this.supportTwoSku = skuDetails;
                }
                if (skuDetails.b().equals("support_three")) {
                    this.supportThreeSku = skuDetails;
                }
            }
            // Runs each time a nonempty list arrives, so the screen is rebuilt from whichever SKU
            // fields are set so far.
            showContent();
        }
        // Demo mode: button one gets action 0 for the fullscreen SKU, and button three is always
        // hidden.
        if (this.isDemoMode) {
            this.binding.buyButton1.setVisibility(View.VISIBLE);
            this.binding.buyButton1.setOnClickListener(new PurchaseClickListener(this, 0));
            // On TV, button two gets the one-time free premium (action 1) and is hidden once
            // mmkv.d("TvDemo", false) returns true; on other devices it gets the rewarded-ad
            // dialog (action 2).
            if (AppUtils.isTvDevice(this.activity)) {
                PremiumCompanion companion = PremiumUtils.companion;
                if (Storage.mmkv.d("TvDemo", false)) {
                    ((Button) this.binding.buyButton2).setVisibility(8);
                } else {
                    ((Button) this.binding.buyButton2).setVisibility(0);
                    ((Button) this.binding.buyButton2).setOnClickListener(new PurchaseClickListener(this, 1));
                }
            } else {
                this.binding.buyButton2.setVisibility(View.VISIBLE);
                this.binding.buyButton2.setOnClickListener(new PurchaseClickListener(this, 2));
            }
            this.binding.buyButton3.setVisibility(View.GONE);
            return;
        }
        // showContent has hidden the buttons whose SKU is missing.
        this.binding.buyButton1.setOnClickListener(new PurchaseClickListener(this, 3));
        // Action 5 has no case of its own and falls to the default branch in
        // PurchaseClickListener, which uses the support-three SKU.
        this.binding.buyButton2.setOnClickListener(new PurchaseClickListener(this, 4));
        this.binding.buyButton3.setOnClickListener(new PurchaseClickListener(this, 5));
    }

    /**
     * Hides the spinner and content and shows str; it can follow showContent, as showContent
     * itself does when the fullscreen SKU is missing.
     */
    public final void showError(String str) {
        this.binding.loadingSpinner.setVisibility(View.GONE);
        this.binding.billingView.setVisibility(View.INVISIBLE);
        this.binding.errorView.setVisibility(View.VISIBLE);
        this.binding.errorView.setText(str);
    }

    // Span that copies the given text to the clipboard when tapped
    public final ClickableSpan createCopySpan(CharSequence charSequence) {
        // The clipboard service is looked up once, when the span is built, and every tap reuses
        // it; activity must already be set.
        ClipboardManager clipboardManager = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(View view) {
                // The clip carries the captured text; the toast is shown even when no clipboard
                // manager was found.
                ClipData newPlainText = ClipData.newPlainText("streaming-app.example", charSequence);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(newPlainText);
                }
                AppUtils.showToast(BillingFragment.this.activity, BillingFragment.this.getString(R.string.app_text_copied, charSequence), Toast.LENGTH_SHORT);
            }

            @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
            public void updateDrawState(TextPaint textPaint) {
                // super applies the link color to the paint, and only the underline is turned off
                // afterwards.
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
            }
        };
    }

    /**
     * Switches to the content view and fills the texts and buttons from isDemoMode and the SKU
     * fields. It only reads those fields and may run several times, so each run reflects the SKUs
     * received so far.
     */
    public final void showContent() {
        this.binding.loadingSpinner.setVisibility(View.GONE);
        this.binding.errorView.setVisibility(View.INVISIBLE);
        this.binding.billingView.setVisibility(View.VISIBLE);
        if (this.isDemoMode) {
            this.binding.title.setText(getString(R.string.billing_title));
            this.binding.descriptionPart1.setText(getString(R.string.billing_description_part_1, "streaming-app.example"));
            this.binding.descriptionPart2.setText(getString(R.string.billing_description_part_2, "streaming-app.example"));
            this.binding.descriptionPart3.setText(getString(R.string.billing_description_part_3));
            // Demo mode needs the fullscreen SKU: without it, the content just shown is replaced
            // by the error; with it, button one shows a() inside the purchase string.
            SkuDetails skuDetails = this.fullscreenSku;
            if (skuDetails != null) {
                this.binding.buyButton1.setText(getString(R.string.billing_purchase, skuDetails.a()));
                this.binding.buyButton2.setText(getString(R.string.billing_1_hour_free));
                return;
            }
            showError(getString(R.string.billing_error));
            return;
        }
        this.binding.title.setText(getString(R.string.item_support_us));
        this.binding.descriptionPart1.setText(getString(R.string.support_us_description_part_1, "streaming-app.example"));
        this.binding.descriptionPart2.setText(getString(R.string.support_us_description_part_2));
        // The ru text takes five format values and the text for other languages takes three; the
        // span lists below must name exactly the values used by the chosen text.
        if (LocaleManager.getInstance().getLanguage().equals("ru")) {
            this.binding.descriptionPart3.setText(getString(R.string.support_us_description_part_3_1, "+15550100199", "4100000000000001", "Z000000000001", "https://streaming-app.example/", "https://wa.me/15550100199"));
        } else {
            this.binding.descriptionPart3.setText(getString(R.string.support_us_description_part_3_2, "+15550100199", "https://streaming-app.example/", "https://wa.me/15550100199"));
        }
        TextView textView = this.binding.descriptionPart3;
        ClickableSpan createCopySpan = createCopySpan("https://streaming-app.example/");
        ClickableSpan createCopySpan2 = createCopySpan("4100000000000001");
        ClickableSpan createCopySpan3 = createCopySpan("Z000000000001");
        ClickableSpan createCopySpan4 = createCopySpan("+15550100199");
        ClickableSpan createCopySpan5 = createCopySpan("https://wa.me/15550100199");
        // arrayList holds spans and arrayList2 holds the literal text each span covers, paired by
        // index, so both lists must keep the same order and length.
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        if (LocaleManager.getInstance().getLanguage().equals("ru")) {
            arrayList.add(createCopySpan4);
            arrayList.add(createCopySpan2);
            arrayList.add(createCopySpan3);
            arrayList.add(createCopySpan);
            arrayList.add(createCopySpan5);
            arrayList2.add("+15550100199");
            arrayList2.add("4100000000000001");
            arrayList2.add("Z000000000001");
            arrayList2.add("https://streaming-app.example/");
            arrayList2.add("https://wa.me/15550100199");
        } else {
            arrayList.add(createCopySpan4);
            arrayList.add(createCopySpan);
            arrayList.add(createCopySpan5);
            arrayList2.add("+15550100199");
            arrayList2.add("https://streaming-app.example/");
            arrayList2.add("https://wa.me/15550100199");
        }
        // An empty text gets no spans and no link handling.
        if (textView.getText().length() >= 1) {
            SpannableString spannableString = new SpannableString(textView.getText());
            for (int i = 0; i < arrayList2.size(); i++) {
                String str = (String) arrayList2.get(i);
                ClickableSpan clickableSpan = (ClickableSpan) arrayList.get(i);
                // The span covers the first occurrence of its value, from indexOf up to indexOf
                // plus the length, end exclusive: a 12-character value found at index 10 is
                // covered from 10 to 22. Each value must occur in the text.
                int indexOf = textView.getText().toString().indexOf(str);
                spannableString.setSpan(clickableSpan, indexOf, str.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is what delivers taps to the ClickableSpans, and the transparent
            // highlight hides the tap background.
            textView.setLinkTextColor(getResources().getColor(R.color.colorAccent));
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        }
        // Each support button shows a() of its SKU or is hidden; nothing here makes a hidden
        // button visible again.
        SkuDetails skuDetails2 = this.supportOneSku;
        if (skuDetails2 != null) {
            this.binding.buyButton1.setText(skuDetails2.a());
        } else {
            this.binding.buyButton1.setVisibility(View.GONE);
        }
        SkuDetails skuDetails3 = this.supportTwoSku;
        if (skuDetails3 != null) {
            this.binding.buyButton2.setText(skuDetails3.a());
        } else {
            this.binding.buyButton2.setVisibility(View.GONE);
        }
        SkuDetails skuDetails4 = this.supportThreeSku;
        if (skuDetails4 != null) {
            this.binding.buyButton3.setText(skuDetails4.a());
        } else {
            this.binding.buyButton3.setVisibility(View.GONE);
        }
    }
}
