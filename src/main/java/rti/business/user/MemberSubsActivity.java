/*
 * Shows a premium-subscription screen that lists up to five plans and lets the user pick one,
 * accept the terms and start a purchase. onCreate wires the two plan rows from the layout, the
 * terms checkbox and its link text, and registers the billing result launcher. onStart unlocks the
 * controls and starts SubscriptionActionRunnable action 0 on a new thread, while loadPlans asks
 * the application's billing object for product details through BillingListener. Once the per-plan
 * arrays and planCount are filled, buildPlanViews binds rows one and two, creates rows three to
 * five in code, and picks the store-specific binder from billingStore. lockSubscribeUi and
 * unlockSubscribeUi toggle the same set of rows, so they depend on buildPlanViews having created
 * the rows that planCount names.
 */
package rti.business.user;

import app.task.TaskRunnable;

import app.ui.ClickDispatcher;
import app.ui.SearchOrSubscribeClickListener;
import app.ui.BaseActivity;
import app.ui.ChartTabClickListener;

import app.tasks.NumberFormatter;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.activity.result.ActivityResultLauncher;


import androidx.core.content.ContextCompat;

import androidx.activity.result.contract.ActivityResultContracts;

import subscription.AutoRenewCheckedListener;
import subscription.BillingListener;
import subscription.PeriodButtonListener;
import subscription.PlanCheckedListener;
import subscription.PlanClickListener;
import subscription.PurchaseListener;
import subscription.SpanClickListener;
import subscription.SubscriptionActionRunnable;

import java.util.Iterator;
import java.util.Locale;

import rti.business.Application1;
import rti.business.R;

/**
 * Holds the plan data as parallel five-slot arrays indexed by plan position, so slot i of every
 * array describes the same plan. It also registers itself as the PurchaseListener for purchase
 * callbacks.
 */
public class MemberSubsActivity extends BaseActivity implements PurchaseListener {

    /**
     * Static constant, set to 0 in the static block below.
     */
    public static final int defaultTier;

    static {
        defaultTier = 0;
    }

    /**
     * Radio buttons and containers for plans three to five. They are null until buildPlanViews
     * runs with planCount of at least 3, 4 or 5 respectively.
     */
    public RadioButton optionRadio3, optionRadio4, optionRadio5;
    public RelativeLayout optionLayout3, optionLayout4, optionLayout5;
    /**
     * Number of plans that are present. Every branch that touches rows three to five tests
     * planCount first, because the matching fields are only created for counts that reach them.
     */
    public int planCount = 0;
    /**
     * Parallel arrays for the non-Google path (bindPlanRow): duration text, price, discount flag,
     * discount label and the price shown beside the struck-through one. Each array has five slots,
     * matching the most rows buildPlanViews can show.
     */
    public final String[] planNames = {"", "", "", "", ""};
    public final String[] planDurations = {"", "", "", "", ""};
    public final int[] planPrices = {0, 0, 0, 0, 0};
    public final int[] planDiscountFlags = {0, 0, 0, 0, 0};
    public final String[] planDiscountLabels = {"", "", "", "", ""};
    public final int[] planDiscountPrices = {0, 0, 0, 0, 0};
    public final String[] planTags = {"", "", "", "", ""};
    public final String[] planSavingsLabels = {"", "", "", "", ""};
    /**
     * List of Integer source positions consumed by reorderInts and reorderStrings.
     */
    public final java.util.ArrayList sortedIndices = new java.util.ArrayList();
    /**
     * Selects the binding path in buildPlanViews: the exact string "Google" uses
     * bindLocalizedPlan, and any other value uses bindPlanRow. It must be set before
     * buildPlanViews runs, because equals is called on it.
     */
    public java.lang.String billingStore;

    // Copies values in the order given by indices; the remaining slots keep their defaults.
    public static int[] reorderInts(java.util.ArrayList indices, int[] values) {
        // The result has the same length as values. If indices holds an index of values.length or
        // more, or holds more entries than values, the loop throws ArrayIndexOutOfBoundsException.
        int[] reordered = new int[values.length];
        int writePos = 0;
        for (int i = 0; i < values.length; i++) {
            reordered[i] = 0;
        }
        // Copies each listed source into the next free slot. With indices [2, 0] and values {10,
        // 20, 30}, the result is {30, 10, 0}.
        Iterator iter = indices.iterator();
        while (iter.hasNext()) {
            int srcIdx = ((Integer) iter.next()).intValue();
            reordered[writePos] = values[srcIdx];
            writePos++;
        }
        return reordered;
    }

    /**
     * String version of reorderInts. Slots that are not filled stay "" instead of null, so callers
     * can use equals on every element.
     */
    public static String[] reorderStrings(java.util.ArrayList indices, String[] values) {
        String[] reordered = new String[values.length];
        int writePos = 0;
        for (int i = 0; i < values.length; i++) {
            reordered[i] = "";
        }
        // Same walk as in reorderInts: with indices [1] and values {"a", "b"}, the result is {"b",
        // ""}.
        Iterator iter = indices.iterator();
        while (iter.hasNext()) {
            int srcIdx = ((Integer) iter.next()).intValue();
            reordered[writePos] = values[srcIdx];
            writePos++;
        }
        return reordered;
    }

    /**
     * Asks the shared billing object for plan details. If billing does not exist yet, nothing
     * happens and no retry is scheduled from here.
     */
    public final void loadPlans() {
        Application1 app = Application1.instance;

        if (app.billing == null) {
            return;
        }

        // When billing is ready, a TaskRunnable carrying productIds and action 11 runs on
        // billing's executor, and the results come back through a BillingListener bound to this
        // activity. Otherwise SubscriptionActionRunnable action 5 is posted to the main thread.
        if (app.billingReady) {
            app.billing.execute(new TaskRunnable(app.billing, app.productIds, new BillingListener(this), 11));
        } else {
            new Handler(Looper.getMainLooper()).post(new SubscriptionActionRunnable(this, 5));
        }
    }

    /**
     * Parallel arrays for the Google path (bindLocalizedPlan), one slot per plan position.
     * planPriceTexts holds the store's formatted price, and planPriceValues holds the number used
     * for the reformatted "Rp" price when planLocalFlags is positive.
     */
    public java.lang.String[] planProductIds = {"", "", "", "", ""};
    public java.lang.String[] planPeriods = {"", "", "", "", ""};
    public java.lang.String[] planOldLabels = {"", "", "", "", ""};
    public java.lang.String[] planPromoTexts = {"", "", "", "", ""};
    public java.lang.String[] planPriceTexts = {"", "", "", "", ""};
    public java.lang.String[] planTrialTexts = {"", "", "", "", ""};
    public double[] planAmounts = {0.0, 0.0, 0.0, 0.0, 0.0};
    public int[] planPriceValues = {0, 0, 0, 0, 0};
    public int[] planRenewalValues = {0, 0, 0, 0, 0};
    public int[] planLocalFlags = {0, 0, 0, 0, 0};
    public java.lang.String[] planBadges = {"", "", "", "", ""};
    /**
     * Index of the chosen plan. It starts at the first plan.
     */
    public int selectedPlan = 0;
    /**
     * Raw HashMap shared with collaborators outside this file.
     */
    public final java.util.HashMap planCache = new java.util.HashMap();
    /**
     * Read by onResume: a billing refresh is scheduled only when this is true.
     */
    public boolean needsRefresh = false;
    /**
     * Set to true when the activity is destroyed or the user navigates up, so work that finishes
     * late can check it.
     */
    public boolean finishing = false;
    /**
     * HTML-wrapped auto-renewal notice. onCreate replaces it with the device-language text, and
     * buildPlanViews sets it again from lang.
     */
    public java.lang.String renewalNotice = "<html>We will automatically renew your subscription to the normal price unless you cancel before your renewal date.</html>";
    public java.lang.String lang = "en";
    /**
     * Launcher registered in onCreate. Its results go to a BillingListener.
     */
    public ActivityResultLauncher billingLauncher;
    public boolean purchaseStarted = false;
    public boolean purchaseHandled = false;
    public boolean subscriptionActive = false;
    public boolean isPlansVisible = false;
    public boolean isLoadingPlans = false;
    public boolean hasLoadedPlans = false;

    /**
     * Fills one Google-path row from slot index. In buildPlanViews the caller passes its
     * tvDiscount view as tvPromo and its tvDiscountAmount view as tvBadge.
     */
    public final void bindLocalizedPlan(int index, TextView tvPeriod, TextView tvPrice, TextView tvPeriodUnit,
            LinearLayout layoutOldPrice, TextView tvOldPrice, TextView tvOldPeriodUnit, TextView tvPromo,
            TextView tvBadge) {

        tvPeriod.setText(planPeriods[index]);

        // Rupiah prices from the store are replaced by a "Rp " prefix plus planPriceValues
        // formatted with the #,##0 pattern, but only when the plan's local flag is positive.
        String priceText = planPriceTexts[index];
        if (planLocalFlags[index] > 0 && (priceText.contains("IDR") || priceText.contains("Rp"))) {
            priceText = "Rp " + NumberFormatter.format("#,##0", planPriceValues[index]);
        }
        tvPrice.setText(priceText);

        // Builds the period suffix. For "1 Month", the text from the first space is " Month",
        // giving " / month". For "3 Months", the suffix is " / 3 months".
        if (planPeriods[index].startsWith("1 ")) {
            String period = planPeriods[index];
            int spaceIdx = period.indexOf(" ");
            tvPeriodUnit.setText(" /" + period.substring(spaceIdx).toLowerCase());
        } else {
            tvPeriodUnit.setText(" / " + planPeriods[index].toLowerCase());
        }

        // Same Rupiah test as above, made against the unmodified store text. When it holds, the
        // store price moves to the old-price line and the main price is greyed and struck through.
        // The main period unit is cleared, which the promo step below checks.
        if (planLocalFlags[index] > 0 && (planPriceTexts[index].contains("IDR") || planPriceTexts[index].contains("Rp"))) {
            tvOldPrice.setText(planPriceTexts[index]);

            if (planPeriods[index].startsWith("1 ")) {
                String period2 = planPeriods[index];
                int spaceIdx2 = period2.indexOf(" ");
                tvOldPeriodUnit.setText(" /" + period2.substring(spaceIdx2).toLowerCase());
            } else {
                tvOldPeriodUnit.setText(" / " + planPeriods[index].toLowerCase());
            }

            layoutOldPrice.setVisibility(View.VISIBLE);

            // An empty badge leaves tvBadge with whatever text it had before.
            if (!planBadges[index].equals("")) {
                tvBadge.setText(" " + planBadges[index] + " ");
            }

            tvPrice.setTextSize(2, 16.0f);
            tvPrice.setTypeface(null, Typeface.NORMAL);
            tvPrice.setTextColor(ContextCompat.getColor(this, R.color.lightgrey));
            tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvPeriodUnit.setText("");
        }

        // Promo text of the form "text with <price>;newPrice:newPeriodUnit" splits on ";" and ":".
        // The placeholder becomes the current price and unit. For "Rp 99.000" and " / month", the
        // unit is trimmed to "/ month", its first character is dropped and it is trimmed again,
        // giving "Rp 99.000/month". The split parts then overwrite the price views. A ";" with no
        // ":" after it makes priceParts[1] throw.
        if (planPromoTexts[index].equals("")) {
            tvPromo.setText("");
            tvPromo.setVisibility(View.GONE);
        } else {
            // Format "text with <price>;newPrice:newPeriodUnit"
            if (planPromoTexts[index].contains(";")) {
                String[] parts = planPromoTexts[index].split(";");
                String[] priceParts = parts[1].split(":");

                // An empty main unit means the strike-through branch above ran, so the price to
                // quote and overwrite sits in the old-price views instead.
                if (tvPeriodUnit.getText().equals("")) {
                    parts[0] = parts[0].replace("<price>",
                            tvOldPrice.getText().toString() + "/" + tvOldPeriodUnit.getText().toString().trim().substring(1).trim());
                    tvOldPrice.setText(priceParts[0]);
                    tvOldPeriodUnit.setText(priceParts[1]);
                } else {
                    parts[0] = parts[0].replace("<price>",
                            tvPrice.getText().toString() + "/" + tvPeriodUnit.getText().toString().trim().substring(1).trim());
                    tvPrice.setText(priceParts[0]);
                    tvPeriodUnit.setText(priceParts[1]);
                }

                tvPromo.setText(parts[0]);
            } else {
                tvPromo.setText(planPromoTexts[index]);
            }
            tvPromo.setVisibility(View.VISIBLE);
        }
    }

    public final void createPlanRow(int index, RelativeLayout layoutOption, TextView tvPeriod, TextView tvPrice,
            TextView tvPeriodUnit, LinearLayout layoutOldPrice, TextView tvOldPrice, TextView tvOldPeriodUnit,
            TextView tvPromo, TextView tvBadge, RadioButton radioOption) {

        // Gives the row full width, wrapping height and a 15 dp top margin, border and padding so
        // that code-built rows match rows one and two.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        int margin15 = NumberFormatter.dpToPx(getResources(), 15);
        layoutParams.topMargin = margin15;
        layoutOption.setLayoutParams(layoutParams);
        layoutOption.setBackground(ContextCompat.getDrawable(this, R.drawable.border_semiwhite));
        layoutOption.setPadding(margin15, margin15, margin15, margin15);

        // Left column, a vertical stack aligned to the start: period, then a price row, then the
        // old-price row (hidden until binding shows it), then the promo line.
        LinearLayout layoutInner = new LinearLayout(this);
        layoutInner.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        layoutInner.setOrientation(LinearLayout.VERTICAL);
        layoutOption.addView(layoutInner);

        RelativeLayout.LayoutParams innerParams = (RelativeLayout.LayoutParams) layoutInner.getLayoutParams();
        innerParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutInner.setLayoutParams(innerParams);

        tvPeriod.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        tvPeriod.setTypeface(tvPeriod.getTypeface(), Typeface.BOLD);
        tvPeriod.setTextColor(-16777216);
        tvPeriod.setTextSize(2, 18.0f);
        layoutInner.addView(tvPeriod);

        // Price and period unit sit on one horizontal line. Both carry a 15 dp top padding, while
        // the old-price pair uses 5 dp.
        LinearLayout layoutPriceRow = new LinearLayout(this);
        layoutPriceRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        layoutPriceRow.setOrientation(LinearLayout.HORIZONTAL);
        layoutInner.addView(layoutPriceRow);

        tvPrice.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        tvPrice.setPadding(0, margin15, 0, 0);
        tvPrice.setTextColor(-16777216);
        tvPrice.setTextSize(2, 22.0f);
        layoutPriceRow.addView(tvPrice);

        tvPeriodUnit.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        tvPeriodUnit.setPadding(0, margin15, 0, 0);
        tvPeriodUnit.setTextColor(-16777216);
        tvPeriodUnit.setTextSize(2, 16.0f);
        layoutPriceRow.addView(tvPeriodUnit);

        layoutOldPrice.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        layoutOldPrice.setOrientation(LinearLayout.HORIZONTAL);
        layoutOldPrice.setVisibility(View.GONE);
        layoutInner.addView(layoutOldPrice);

        int margin5 = NumberFormatter.dpToPx(getResources(), 5);
        tvOldPrice.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        tvOldPrice.setPadding(0, margin5, 0, 0);
        tvOldPrice.setTextColor(-16777216);
        tvOldPrice.setTextSize(2, 22.0f);
        layoutOldPrice.addView(tvOldPrice);

        tvOldPeriodUnit.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        tvOldPeriodUnit.setPadding(0, margin5, 0, 0);
        tvOldPeriodUnit.setTextColor(-16777216);
        tvOldPeriodUnit.setTextSize(2, 16.0f);
        layoutOldPrice.addView(tvOldPeriodUnit);

        tvPromo.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        tvPromo.setTextColor(Color.parseColor("#a401a4"));
        tvPromo.setTextSize(2, 14.0f);
        tvPromo.setVisibility(View.GONE);
        layoutInner.addView(tvPromo);

        // Right column aligned to the end: the badge over the radio button.
        LinearLayout layoutBadge = new LinearLayout(this);
        layoutBadge.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        layoutBadge.setOrientation(LinearLayout.VERTICAL);
        layoutOption.addView(layoutBadge);

        RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) layoutBadge.getLayoutParams();
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutBadge.setLayoutParams(badgeParams);

        LinearLayout.LayoutParams badgeWrapParams = new LinearLayout.LayoutParams(-2, -2);
        badgeWrapParams.bottomMargin = margin15;
        tvBadge.setLayoutParams(badgeWrapParams);
        tvBadge.setTypeface(tvBadge.getTypeface(), Typeface.BOLD);
        tvBadge.setTextColor(-1);
        tvBadge.setTextSize(2, 16.0f);
        tvBadge.setBackgroundColor(Color.parseColor("#2673df"));
        layoutBadge.addView(tvBadge);

        LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(-2, -2);
        radioParams.gravity = 8388613;
        radioOption.setLayoutParams(radioParams);
        layoutBadge.addView(radioOption);

        // The whole row and its radio get listeners carrying this row's index. They use the same
        // listener classes as the fixed rows in onCreate, with argument 0 where onCreate passes 1
        // and 2.
        layoutOption.setOnClickListener(new ChartTabClickListener(this, layoutOption, radioOption, index));
        radioOption.setOnClickListener(new PeriodButtonListener(layoutOption, 0));
        radioOption.setOnCheckedChangeListener(new PlanCheckedListener(radioOption, 0));

        // Copies the tint from radioM3, which onCreate sets. Rows built before onCreate has run
        // would get radioM3's default tint.
        RadioButton originalRadio = (RadioButton) findViewById(R.id.radioM3);
        radioOption.setButtonTintList(originalRadio.getButtonTintList());
    }

    /**
     * Fills one non-Google row from slot index. The price is always shown as "Rp " plus planPrices
     * formatted with #,##0, whatever the store text.
     */
    public final void bindPlanRow(int index, TextView tvPeriod, TextView tvPrice, TextView tvPeriodUnit,
            LinearLayout layoutOldPrice, TextView tvOldPrice, TextView tvOldPeriodUnit, TextView tvDiscount,
            TextView tvDiscountAmount) {

        tvPeriod.setText(planDurations[index]);
        tvPrice.setText("Rp " + NumberFormatter.format("#,##0", planPrices[index]));

        // Same suffix rule as bindLocalizedPlan: "1 Month" becomes " / month", and "6 Months"
        // becomes " / 6 months".
        if (planDurations[index].startsWith("1 ")) {
            String duration = planDurations[index];
            int spaceIdx = duration.indexOf(" ");
            tvPeriodUnit.setText(" /" + duration.substring(spaceIdx).toLowerCase());
        } else {
            tvPeriodUnit.setText(" / " + planDurations[index].toLowerCase());
        }

        // A positive discount flag shows planDiscountPrices on the old-price line. It also greys
        // and strikes through the main price and clears its unit, the same styling as the Google
        // path.
        if (planDiscountFlags[index] > 0) {
            tvOldPrice.setText("Rp " + NumberFormatter.format("#,##0", planDiscountPrices[index]));

            if (planDurations[index].startsWith("1 ")) {
                String duration2 = planDurations[index];
                int spaceIdx2 = duration2.indexOf(" ");
                tvOldPeriodUnit.setText(" /" + duration2.substring(spaceIdx2).toLowerCase());
            } else {
                tvOldPeriodUnit.setText(" / " + planDurations[index].toLowerCase());
            }

            layoutOldPrice.setVisibility(View.VISIBLE);

            if (!planDiscountLabels[index].equals("")) {
                tvDiscountAmount.setText(" " + planDiscountLabels[index] + " ");
            }

            tvPrice.setTextSize(2, 16.0f);
            tvPrice.setTypeface(null, Typeface.NORMAL);
            tvPrice.setTextColor(ContextCompat.getColor(this, R.color.lightgrey));
            tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvPeriodUnit.setText("");
        }

        // This path has no promo text, so the discount line is always hidden.
        tvDiscount.setText("");
        tvDiscount.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the plan list from the parallel arrays and planCount. Rows one and two come from
     * the layout, and rows three to five are created fresh on each call.
     */
    public final void buildPlanViews() {
        TextView tvPeriod1 = (TextView) findViewById(R.id.tvPeriod1);
        TextView tvPrice1 = (TextView) findViewById(R.id.tvPrice1);
        TextView tvPeriodUnit1 = (TextView) findViewById(R.id.tvPeriodUnit1);
        TextView tvOldPrice1 = (TextView) findViewById(R.id.tvOldPrice1);
        TextView tvOldPeriodUnit1 = (TextView) findViewById(R.id.tvOldPeriodUnit1);
        TextView tvDiscount1 = (TextView) findViewById(R.id.tvDiscount1);
        TextView tvDiscountAmount1 = (TextView) findViewById(R.id.tvDiscountAmount1);
        LinearLayout layoutOldPrice1 = (LinearLayout) findViewById(R.id.layoutOldPrice1);

        TextView tvPeriod2 = (TextView) findViewById(R.id.tvPeriod2);
        TextView tvPrice2 = (TextView) findViewById(R.id.tvPrice2);
        TextView tvPeriodUnit2 = (TextView) findViewById(R.id.tvPeriodUnit2);
        TextView tvOldPrice2 = (TextView) findViewById(R.id.tvOldPrice2);
        TextView tvOldPeriodUnit2 = (TextView) findViewById(R.id.tvOldPeriodUnit2);
        TextView tvDiscount2 = (TextView) findViewById(R.id.tvDiscount2);
        TextView tvDiscountAmount2 = (TextView) findViewById(R.id.tvDiscountAmount2);
        LinearLayout layoutOldPrice2 = (LinearLayout) findViewById(R.id.layoutOldPrice2);

        // Removes every child after the first three, so repeated calls do not stack duplicate
        // rows. With five children, 2 views are removed.
        LinearLayout layoutAdditionalOptions = (LinearLayout) findViewById(R.id.layoutAdditionalOptions);
        // Drop plan rows added by an earlier call, keeping the first three children
        layoutAdditionalOptions.removeViews(3, layoutAdditionalOptions.getChildCount() - 3);

        // Both branches follow the same pattern and differ only in the binder they call.
        if (billingStore.equals("Google")) {
            bindLocalizedPlan(0, tvPeriod1, tvPrice1, tvPeriodUnit1, layoutOldPrice1, tvOldPrice1, tvOldPeriodUnit1, tvDiscount1, tvDiscountAmount1);

            // With fewer than two plans the second fixed row is hidden, and it is never shown
            // again from here.
            if (planCount >= 2) {
                bindLocalizedPlan(1, tvPeriod2, tvPrice2, tvPeriodUnit2, layoutOldPrice2, tvOldPrice2, tvOldPeriodUnit2, tvDiscount2, tvDiscountAmount2);
            } else {
                findViewById(R.id.optionLayout2).setVisibility(View.GONE);
            }

            // Each extra row is built first, then bound, then appended at the end of the
            // container. That order keeps rows three to five in plan order, because each check
            // runs only after the previous one.
            if (planCount >= 3) {
                optionLayout3 = new RelativeLayout(this);
                optionRadio3 = new RadioButton(this);
                TextView tvPeriod3 = new TextView(this);
                TextView tvPrice3 = new TextView(this);
                TextView tvPeriodUnit3 = new TextView(this);
                LinearLayout layoutOldPrice3 = new LinearLayout(this);
                TextView tvOldPrice3 = new TextView(this);
                TextView tvOldPeriodUnit3 = new TextView(this);
                TextView tvDiscount3 = new TextView(this);
                TextView tvDiscountAmount3 = new TextView(this);

                createPlanRow(2, optionLayout3, tvPeriod3, tvPrice3, tvPeriodUnit3, layoutOldPrice3, tvOldPrice3, tvOldPeriodUnit3, tvDiscount3, tvDiscountAmount3, optionRadio3);
                bindLocalizedPlan(2, tvPeriod3, tvPrice3, tvPeriodUnit3, layoutOldPrice3, tvOldPrice3, tvOldPeriodUnit3, tvDiscount3, tvDiscountAmount3);
                layoutAdditionalOptions.addView(optionLayout3, layoutAdditionalOptions.getChildCount());
            }

            if (planCount >= 4) {
                optionLayout4 = new RelativeLayout(this);
                optionRadio4 = new RadioButton(this);
                TextView tvPeriod4 = new TextView(this);
                TextView tvPrice4 = new TextView(this);
                TextView tvPeriodUnit4 = new TextView(this);
                LinearLayout layoutOldPrice4 = new LinearLayout(this);
                TextView tvOldPrice4 = new TextView(this);
                TextView tvOldPeriodUnit4 = new TextView(this);
                TextView tvDiscount4 = new TextView(this);
                TextView tvDiscountAmount4 = new TextView(this);

                createPlanRow(3, optionLayout4, tvPeriod4, tvPrice4, tvPeriodUnit4, layoutOldPrice4, tvOldPrice4, tvOldPeriodUnit4, tvDiscount4, tvDiscountAmount4, optionRadio4);
                bindLocalizedPlan(3, tvPeriod4, tvPrice4, tvPeriodUnit4, layoutOldPrice4, tvOldPrice4, tvOldPeriodUnit4, tvDiscount4, tvDiscountAmount4);
                layoutAdditionalOptions.addView(optionLayout4, layoutAdditionalOptions.getChildCount());
            }

            if (planCount >= 5) {
                optionLayout5 = new RelativeLayout(this);
                optionRadio5 = new RadioButton(this);
                TextView tvPeriod5 = new TextView(this);
                TextView tvPrice5 = new TextView(this);
                TextView tvPeriodUnit5 = new TextView(this);
                LinearLayout layoutOldPrice5 = new LinearLayout(this);
                TextView tvOldPrice5 = new TextView(this);
                TextView tvOldPeriodUnit5 = new TextView(this);
                TextView tvDiscount5 = new TextView(this);
                TextView tvDiscountAmount5 = new TextView(this);

                createPlanRow(4, optionLayout5, tvPeriod5, tvPrice5, tvPeriodUnit5, layoutOldPrice5, tvOldPrice5, tvOldPeriodUnit5, tvDiscount5, tvDiscountAmount5, optionRadio5);
                bindLocalizedPlan(4, tvPeriod5, tvPrice5, tvPeriodUnit5, layoutOldPrice5, tvOldPrice5, tvOldPeriodUnit5, tvDiscount5, tvDiscountAmount5);
                layoutAdditionalOptions.addView(optionLayout5, layoutAdditionalOptions.getChildCount());
            }
        } else {
            bindPlanRow(0, tvPeriod1, tvPrice1, tvPeriodUnit1, layoutOldPrice1, tvOldPrice1, tvOldPeriodUnit1, tvDiscount1, tvDiscountAmount1);

            if (planCount >= 2) {
                bindPlanRow(1, tvPeriod2, tvPrice2, tvPeriodUnit2, layoutOldPrice2, tvOldPrice2, tvOldPeriodUnit2, tvDiscount2, tvDiscountAmount2);
            } else {
                findViewById(R.id.optionLayout2).setVisibility(View.GONE);
            }

            if (planCount >= 3) {
                optionLayout3 = new RelativeLayout(this);
                optionRadio3 = new RadioButton(this);
                TextView tvPeriod3 = new TextView(this);
                TextView tvPrice3 = new TextView(this);
                TextView tvPeriodUnit3 = new TextView(this);
                LinearLayout layoutOldPrice3 = new LinearLayout(this);
                TextView tvOldPrice3 = new TextView(this);
                TextView tvOldPeriodUnit3 = new TextView(this);
                TextView tvDiscount3 = new TextView(this);
                TextView tvDiscountAmount3 = new TextView(this);

                createPlanRow(2, optionLayout3, tvPeriod3, tvPrice3, tvPeriodUnit3, layoutOldPrice3, tvOldPrice3, tvOldPeriodUnit3, tvDiscount3, tvDiscountAmount3, optionRadio3);
                bindPlanRow(2, tvPeriod3, tvPrice3, tvPeriodUnit3, layoutOldPrice3, tvOldPrice3, tvOldPeriodUnit3, tvDiscount3, tvDiscountAmount3);
                layoutAdditionalOptions.addView(optionLayout3, layoutAdditionalOptions.getChildCount());
            }

            if (planCount >= 4) {
                optionLayout4 = new RelativeLayout(this);
                optionRadio4 = new RadioButton(this);
                TextView tvPeriod4 = new TextView(this);
                TextView tvPrice4 = new TextView(this);
                TextView tvPeriodUnit4 = new TextView(this);
                LinearLayout layoutOldPrice4 = new LinearLayout(this);
                TextView tvOldPrice4 = new TextView(this);
                TextView tvOldPeriodUnit4 = new TextView(this);
                TextView tvDiscount4 = new TextView(this);
                TextView tvDiscountAmount4 = new TextView(this);

                createPlanRow(3, optionLayout4, tvPeriod4, tvPrice4, tvPeriodUnit4, layoutOldPrice4, tvOldPrice4, tvOldPeriodUnit4, tvDiscount4, tvDiscountAmount4, optionRadio4);
                bindPlanRow(3, tvPeriod4, tvPrice4, tvPeriodUnit4, layoutOldPrice4, tvOldPrice4, tvOldPeriodUnit4, tvDiscount4, tvDiscountAmount4);
                layoutAdditionalOptions.addView(optionLayout4, layoutAdditionalOptions.getChildCount());
            }

            if (planCount >= 5) {
                optionLayout5 = new RelativeLayout(this);
                optionRadio5 = new RadioButton(this);
                TextView tvPeriod5 = new TextView(this);
                TextView tvPrice5 = new TextView(this);
                TextView tvPeriodUnit5 = new TextView(this);
                LinearLayout layoutOldPrice5 = new LinearLayout(this);
                TextView tvOldPrice5 = new TextView(this);
                TextView tvOldPeriodUnit5 = new TextView(this);
                TextView tvDiscount5 = new TextView(this);
                TextView tvDiscountAmount5 = new TextView(this);

                createPlanRow(4, optionLayout5, tvPeriod5, tvPrice5, tvPeriodUnit5, layoutOldPrice5, tvOldPrice5, tvOldPeriodUnit5, tvDiscount5, tvDiscountAmount5, optionRadio5);
                bindPlanRow(4, tvPeriod5, tvPrice5, tvPeriodUnit5, layoutOldPrice5, tvOldPrice5, tvOldPeriodUnit5, tvDiscount5, tvDiscountAmount5);
                layoutAdditionalOptions.addView(optionLayout5, layoutAdditionalOptions.getChildCount());
            }
        }

        // Resets the notice from lang. Both store branches currently assign the same pair of
        // texts.
        if (billingStore.equals("Google")) {
            renewalNotice = lang.equals("en")
                    ? "<html>We will automatically renew your subscription to the normal price unless you cancel before your renewal date.</html>"
                    : "<html>Langganan Anda akan diperpanjang secara otomatis ke harga normal, sampai Anda membatalkannya sebelum tanggal jatuh tempo berlangganan.</html>";
        } else {
            renewalNotice = lang.equals("en")
                    ? "<html>We will automatically renew your subscription to the normal price unless you cancel before your renewal date.</html>"
                    : "<html>Langganan Anda akan diperpanjang secara otomatis ke harga normal, sampai Anda membatalkannya sebelum tanggal jatuh tempo berlangganan.</html>";
        }

        // Hides the loading indicator once the rows are in place.
        findViewById(R.id.layoutLoadingPlans).setVisibility(View.GONE);
    }

    /**
     * Disables every plan row, radio and terms control and shows progressLayout1 while a purchase
     * is running. For planCount of 3 or more, buildPlanViews must already have created
     * optionLayout3 and optionRadio3 (and likewise 4 and 5), or this throws NullPointerException.
     */
    public final void lockSubscribeUi() {
        findViewById(R.id.optionLayout1).setClickable(false);
        findViewById(R.id.optionLayout2).setClickable(false);
        if (planCount >= 3) {
            optionLayout3.setClickable(false);
        }
        if (planCount >= 4) {
            optionLayout4.setClickable(false);
        }
        if (planCount >= 5) {
            optionLayout5.setClickable(false);
        }

        findViewById(R.id.radioM3).setClickable(false);
        findViewById(R.id.radioM6).setClickable(false);
        if (planCount >= 3) {
            optionRadio3.setClickable(false);
        }
        if (planCount >= 4) {
            optionRadio4.setClickable(false);
        }
        if (planCount >= 5) {
            optionRadio5.setClickable(false);
        }

        findViewById(R.id.checkboxTnc).setClickable(false);
        findViewById(R.id.txtTnC).setClickable(false);
        findViewById(R.id.progressLayout1).setVisibility(View.VISIBLE);

        // Greys the button text as well as disabling the button, so it looks inactive.
        Button btnGoToSearch = (Button) findViewById(R.id.btnGoToSearch);
        btnGoToSearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darkgrey));
        btnGoToSearch.setEnabled(false);
    }

    /**
     * Reverses lockSubscribeUi control by control and carries the same requirement on planCount
     * and the code-built rows.
     */
    public final void unlockSubscribeUi() {
        findViewById(R.id.optionLayout1).setClickable(true);
        findViewById(R.id.optionLayout2).setClickable(true);
        if (planCount >= 3) {
            optionLayout3.setClickable(true);
        }
        if (planCount >= 4) {
            optionLayout4.setClickable(true);
        }
        if (planCount >= 5) {
            optionLayout5.setClickable(true);
        }

        findViewById(R.id.radioM3).setClickable(true);
        findViewById(R.id.radioM6).setClickable(true);
        if (planCount >= 3) {
            optionRadio3.setClickable(true);
        }
        if (planCount >= 4) {
            optionRadio4.setClickable(true);
        }
        if (planCount >= 5) {
            optionRadio5.setClickable(true);
        }

        findViewById(R.id.checkboxTnc).setClickable(true);
        findViewById(R.id.txtTnC).setClickable(true);
        findViewById(R.id.progressLayout1).setVisibility(View.GONE);

        Button btnGoToSearch = (Button) findViewById(R.id.btnGoToSearch);
        btnGoToSearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        btnGoToSearch.setEnabled(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // registerForActivityResult at the end must run during creation, because the androidx
        // result API rejects registration once the activity has started.
        super.onCreate(savedInstanceState);

        CheckBox checkboxTnc;
        ActivityResultContracts.StartActivityForResult contract;

        setContentView(R.layout.activity_member_subs);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMember);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Premium Subscription");

        // Chooses the language from the first configured locale's country. "ID" in any letter case
        // selects Indonesian texts, and every other country, including an empty one, selects
        // English.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        LocaleList localeList = configuration.getLocales();
        Locale locale = localeList.get(0);
        String country = locale.getCountry();

        if (country.equalsIgnoreCase("id")) {
            lang = "id";
            renewalNotice = "<html>Langganan Anda akan diperpanjang secara otomatis ke harga normal, sampai Anda membatalkannya sebelum tanggal jatuh tempo berlangganan.</html>";
        } else {
            lang = "en";
            renewalNotice = "<html>We will automatically renew your subscription to the normal price unless you cancel before your renewal date.</html>";
        }

        checkboxTnc = (CheckBox) findViewById(R.id.checkboxTnc);
        TextView txtTnC = (TextView) findViewById(R.id.txtTnC);
        Button btnGoToSearch = (Button) findViewById(R.id.btnGoToSearch);

        // The action button's listener gets the terms checkbox and text, so it can check
        // acceptance before acting.
        btnGoToSearch.setOnClickListener(new SearchOrSubscribeClickListener(this, checkboxTnc, txtTnC));

        ScrollView scrMember = (ScrollView) findViewById(R.id.scrMember);
        RelativeLayout optionLayout1 = (RelativeLayout) findViewById(R.id.optionLayout1);
        RelativeLayout optionLayout2 = (RelativeLayout) findViewById(R.id.optionLayout2);
        RadioButton radioM3 = (RadioButton) findViewById(R.id.radioM3);
        RadioButton radioM6 = (RadioButton) findViewById(R.id.radioM6);
        LinearLayout layoutRenewalNotice = (LinearLayout) findViewById(R.id.layoutRenewalNotice);
        TextView tvRenewalNotice = (TextView) findViewById(R.id.tvRenewalNotice);
        TextView txtPeriod3 = (TextView) findViewById(R.id.txtPeriod3);
        String noticeTitle = lang.equals("en") ? "Auto-renewal Notice :" : "Perpanjangan Otomatis :";
        tvRenewalNotice.setText(noticeTitle);

        tvRenewalNotice.setPaintFlags(tvRenewalNotice.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Both fixed rows share one listener class, given every view it may update plus the row
        // position 0 or 1.
        optionLayout1.setOnClickListener(new PlanClickListener(this, optionLayout1, optionLayout2, radioM3, radioM6, txtPeriod3, btnGoToSearch, layoutRenewalNotice, scrMember, 0));
        optionLayout2.setOnClickListener(new PlanClickListener(this, optionLayout1, optionLayout2, radioM3, radioM6, txtPeriod3, btnGoToSearch, layoutRenewalNotice, scrMember, 1));

        // Two-state tint applied to both fixed radios. createPlanRow later copies it from radioM3
        // to the code-built radios.
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                    new int[] { -16842912 },
                    new int[] { 16842912 }
                },
                new int[] {
                    -7829368,
                    Color.parseColor("#02a6a8")
                }
        );

        // The fixed radios pass 1 and 2 to their listeners, while code-built rows pass 0.
        radioM3.setOnClickListener(new PeriodButtonListener(optionLayout1, 1));
        radioM3.setOnCheckedChangeListener(new PlanCheckedListener(radioM3, 1));
        radioM3.setButtonTintList(colorStateList);

        radioM6.setOnClickListener(new PeriodButtonListener(optionLayout2, 2));
        radioM6.setOnCheckedChangeListener(new PlanCheckedListener(radioM6, 2));
        radioM6.setButtonTintList(colorStateList);

        checkboxTnc.setOnCheckedChangeListener(new AutoRenewCheckedListener(checkboxTnc, txtTnC));
        // Tapping the terms text sends action 8 to ClickDispatcher together with the checkbox.
        txtTnC.setOnClickListener(new ClickDispatcher(this, 8, checkboxTnc));

        SpanClickListener clickableTnc = new SpanClickListener(this, txtTnC, 0);
        SpanClickListener clickablePrivacy = new SpanClickListener(this, txtTnC, 1);

        SpannableString spannableString = new SpannableString(txtTnC.getText());
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#178fb7")), 29, 45, 33);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#178fb7")), 50, 64, 33);
        spannableString.setSpan(clickableTnc, 29, 45, 33);
        spannableString.setSpan(clickablePrivacy, 50, 64, 33);

        txtTnC.setText(spannableString);
        // LinkMovementMethod makes ClickableSpan regions receive taps, and a highlight color of 0
        // turns off the tap highlight.
        txtTnC.setMovementMethod(LinkMovementMethod.getInstance());
        txtTnC.setHighlightColor(0);

        contract = new ActivityResultContracts.StartActivityForResult();
        billingLauncher = registerForActivityResult(contract, new BillingListener(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Marks the activity as finishing so pending work can check the flag.
        finishing = true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow enabled in onCreate closes the screen and marks it finishing.
        if (itemId == android.R.id.home) {
            finishing = true;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only refreshes when needsRefresh is true and billing exists. In that case
        // SubscriptionActionRunnable action 1 runs one second later on the current thread's
        // looper.
        if (!needsRefresh) {
            return;
        }
        Application1 app = Application1.instance;
        if (app.billing == null) {
            return;
        }
        new Handler().postDelayed(new SubscriptionActionRunnable(this, 1), 1000L);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Re-enables controls that a purchase may have left locked. Before plans load planCount is
        // 0, so only the layout's own views are touched. The action button stays hidden until a
        // later step shows it.
        unlockSubscribeUi();
        (findViewById(R.id.btnGoToSearch)).setVisibility(View.GONE);
        // Action 0 runs on a new background thread, not on the main thread.
        new Thread(new SubscriptionActionRunnable(this, 0)).start();
    }
}
