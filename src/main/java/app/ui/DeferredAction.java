/*
 * A Runnable holding a target, a payload and an int, whose kind picks what run does. Kind 0 opens
 * a stock screen from search behind a premium check, kind 1 loads a page into the start screen's
 * terms web view, and any other kind delivers a result through an activity result registry. Target
 * and payload must have the types their kind casts them to, or run throws ClassCastException.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.Serializable;

import rti.business.Application1;
import rti.business.SearchActivity;
import rti.business.StartScreenActivity;
import rti.business.stock.StockActivity;

public final class DeferredAction implements Runnable {

    public final Object target;
    public final Object payload;
    public final int tab;
    public final int kind;


    /**
     * Search-screen constructor: always kind 0, with the symbol as payload and the tab to open.
     */
    public DeferredAction(SearchActivity searchActivity, String str, int i) {
        this.kind = 0;
        this.target = searchActivity;
        this.payload = str;
        this.tab = i;
    }

    /**
     * General constructor where the caller picks the kind; for any kind other than 0 or 1, tab
     * becomes the request code given to dispatchResult.
     */
    public DeferredAction(Object target, int tab, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.tab = tab;
        this.payload = payload;
    }

    @Override
    @SuppressWarnings("all")
    public final void run() {
        Object payload = this.payload;
        Object target = this.target;
        int tab = this.tab;

        switch (kind) {
            case 0:
                int requestCode = SearchActivity.REQUEST_CODE;
                SearchActivity activity = (SearchActivity) target;
                activity.getClass();
                Application1 instance = Application1.instance;
                // With the premium gate on and no subscription, the search is dropped: the field
                // is emptied and unfocused, the keyboard is hidden, and a non-cancelable dialog
                // offers Subscribe or Cancel instead of the stock screen.
                if (instance.premiumGate && !instance.subscribed) {
                    TextView textView = activity.searchField;
                    if (textView != null) {
                        textView.setText("");
                        activity.searchField.clearFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null)
                            inputMethodManager.hideSoftInputFromWindow(activity.searchField.getWindowToken(), 0);
                    }
                    // Any error while building or showing the dialog is printed and swallowed, so
                    // run does not throw here.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(false);
                        builder.setMessage("\nStock feature is for PREMIUM users\n");
                        builder.setPositiveButton("Subscribe", new DialogButtonClickListener(4, activity));
                        builder.setNegativeButton("Cancel", new DismissDialogListener(7));
                        builder.show();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    return;
                }
                // Allowed path: the symbol and tab go as extras to StockActivity, and a refresh
                // for the same symbol starts right after the launch.
                Intent intent = new Intent(activity, StockActivity.class);
                String str = (String) payload;
                intent.putExtra("symbol", str);
                intent.putExtra("tab", tab);
                activity.startActivity(intent);
                Application1.instance.refreshAsync(str);
                return;
            case 1:
                StartScreenActivity startScreen = (StartScreenActivity) target;
                // The tab number is kept as the web view's tag, then the page at baseUrl, a slash
                // and the payload name is loaded.
                startScreen.termsWebView.setTag(Integer.valueOf(tab));
                startScreen.termsWebView.loadUrl(Application1.instance.baseUrl + "/" + (String) payload);
                return;
            // Any other kind hands payload to the registry as the result for request code tab.
            default:
                ((androidx.activity.result.ActivityResultRegistry) target).dispatchResult(tab, payload);
        }
    }
}
