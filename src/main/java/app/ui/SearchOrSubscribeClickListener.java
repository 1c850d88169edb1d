/*
 * Handles two unrelated buttons, chosen by the constructor that built it: mode 0 runs a search in
 * SearchFragment2, and mode 1 handles the subscribe action in MemberSubsActivity. The target is
 * stored as an Object and cast back in onClick. textView and view hold either the status label and
 * the list, or the agreement checkbox's label and the checkbox. Mode 1 checks the agreement first.
 * It then either records the chosen plan and starts a purchase through BillingManager or, for any
 * other billing store, locks the screen and runs the subscription action on a new thread.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.ProductDetails;

import app.json.JsonUtil;
import subscription.SubscriptionActionRunnable;
import app.stock.ui.ScrollRunnable;
import app.task.BillingManager;
import app.task.TaskRunnable;
import rti.business.Application1;
import rti.business.R;
import rti.business.user.MemberSubsActivity;

public final class SearchOrSubscribeClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final TextView textView;
    public final View view;

    public SearchOrSubscribeClickListener(SearchFragment2 searchFragment2, TextView textView, ListView listView) {
        this.mode = 0;
        this.target = searchFragment2;
        this.textView = textView;
        this.view = listView;
    }

    public SearchOrSubscribeClickListener(MemberSubsActivity memberSubsActivity, CheckBox checkBox, TextView textView) {
        this.mode = 1;
        this.target = memberSubsActivity;
        this.view = checkBox;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        TextView textView = this.textView;
        View view2 = this.view;
        Object obj = this.target;
        switch (mode) {
            case 0:
                SearchFragment2 activity = (SearchFragment2) obj;
                // Empty input does nothing and leaves any earlier search state as it was.
                if (activity.searchInput.getText().toString().equals("")) {
                    return;
                }
                activity.searchText = activity.searchInput.getText().toString();
                // searchActive is set before the delayed load, so loadData uses the search
                // endpoint and onResume no longer reloads the default list.
                activity.searchActive = true;
                activity.hideKeyboard();
                activity.sortKey = "";
                activity.sortValue = " ";
                activity.filterKey = "";
                activity.filterValue = " ";
                activity.filterMode = "N";
                activity.rootView.findViewById(R.id.search_filterset).setVisibility(View.VISIBLE);
                textView.setText("Search: " + activity.searchText);
                textView.setTextColor(ContextCompat.getColor(activity.rootView.getContext(), R.color.thisDarkBlue));
                ListView listView = (ListView) view2;
                // The list scroll runs after 10 ms and the DelayedAction in mode 2 after 100 ms.
                // Both are posted, so they run after the current click finishes.
                listView.postDelayed(new ListScroller(listView, 1), 10L);
                new Handler().postDelayed(new DelayedAction(activity, 2), 100L);
                return;
            default:
                MemberSubsActivity activity2 = (MemberSubsActivity) obj;
                // If the agreement box is unchecked, the label color changes, the scroll view is
                // moved by ScrollRunnable and a dialog asks for agreement. Nothing is saved or
                // purchased.
                if (!((CheckBox) view2).isChecked()) {
                    textView.setTextColor(-65536);
                    ScrollView scrollView = (ScrollView) activity2.findViewById(R.id.scrollView);
                    scrollView.post(new ScrollRunnable(scrollView, 3));
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                        builder.setCancelable(false);
                        builder.setMessage("Please read and agree to the Terms of Service and Privacy Policy");
                        builder.setPositiveButton("OK", (DialogInterface.OnClickListener) null);
                        builder.show();
                        return;
                    } catch (Throwable th) {
                        th.printStackTrace();
                        return;
                    }
                }
                textView.setTextColor(-16777216);
                // Only this billing store takes the in-app purchase path. Any other value goes on
                // to the thread below.
                if (activity2.billingStore.equals("Google")) {
                    Application1 application = Application1.instance;
                    String planAlias = application.productIds[0];
                    subscription.BillingListener callback = new subscription.BillingListener(activity2);
                    BillingManager billing = application.billing;
                    // With no BillingManager the click does nothing. When it exists but billing is
                    // not ready, only needsRefresh is set.
                    if (billing != null) {
                        if (application.billingReady) {
                            // selectedPlan is 1-based: plan 2 reads index 1 of every plan array.
                            int position = activity2.selectedPlan - 1;
                            StringBuilder sb = new StringBuilder();
                            sb.append(activity2.planRenewalValues[position]);
                            sb.append("");
                            String renewalValue = sb.toString();
                            // When the currency text is "IDR" or "Rp", the amount replaces the
                            // renewal value, truncated to a whole number; 49000.5 becomes "49000".
                            if (activity2.planTrialTexts[position].equals("IDR") || activity2.planTrialTexts[position].equals("Rp")) {
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append((int) activity2.planAmounts[position]);
                                sb2.append("");
                                renewalValue = sb2.toString();
                            }
                            // Builds a nested map keyed by the first product id, holding the
                            // product id, the value, the currency text and the amount. It is saved
                            // as JSON under the subscription key in the subscription preferences.
                            java.util.LinkedHashMap LinkedHashMap = new java.util.LinkedHashMap();
                            LinkedHashMap.put("p", activity2.planProductIds[position]);
                            LinkedHashMap.put("a", renewalValue);
                            LinkedHashMap.put("c", activity2.planTrialTexts[position]);
                            LinkedHashMap.put("p2", activity2.planAmounts[position]);
                            java.util.LinkedHashMap map = new java.util.LinkedHashMap();
                            map.put(planAlias, LinkedHashMap);
                            String sd = JsonUtil.toJson(map);
                            // The helper is opened just before the save and closed right after it.
                            DatabaseHelper dbHelper = new DatabaseHelper(activity2, 1);
                            dbHelper.open();
                            SharedPreferences prefs = activity2.getSharedPreferences(activity2.getString(R.string.subscription_store), 0);
                            String key = activity2.getString(R.string.subscription_key);
                            dbHelper.saveString(prefs, key, sd, true);
                            dbHelper.close();
                            BillingManager billing2 = Application1.instance.billing;
                            // Product details are looked up by the first product id, not by the
                            // selected position.
                            ProductDetails productDetails = (ProductDetails) activity2.planCache.get(planAlias);
                            String oldLabel = activity2.planOldLabels[position];
                            // The callback is set before execute, so it is in place when the
                            // purchase task reports back.
                            billing2.purchaseCallback = callback;
                            billing2.execute(new TaskRunnable(billing2, productDetails, oldLabel, 10));
                        }
                        activity2.needsRefresh = true;
                        return;
                    }
                    return;
                }
                // lockSubscribeUi runs on the click thread before SubscriptionActionRunnable in
                // mode 4 starts on a new thread.
                activity2.lockSubscribeUi();
                new Thread(new SubscriptionActionRunnable(activity2, 4)).start();
                return;
        }
    }
}
