/*
 * Handles taps on a list row in one of two ways, chosen when the listener is built. Action 0 opens
 * the row item's link with a system view intent. Any other value opens the detail screen for the
 * item's code through the adapter's activity, then passes that screen's name to the application's
 * async submit call.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import rti.business.Application1;
import rti.business.EIPODetailActivity;

public final class IpoLinkClickListener implements View.OnClickListener {
    // 0 opens the item's link in a browser, anything else opens the detail screen.
    public final int action;
    public final RowAdapter adapter;
    public final RowItem item;

    public IpoLinkClickListener(RowAdapter adapter, RowItem item, int i) {
        this.action = i;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                RowAdapter rowAdapter = this.adapter;
                rowAdapter.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.item.link)));
                return;
            default:
                RowAdapter rowAdapter2 = this.adapter;
                Activity activity = rowAdapter2.activity;
                // The detail screen gets the item's code under the "symbol" extra key.
                Intent intent = new Intent(activity, EIPODetailActivity.class);
                intent.putExtra("symbol", this.item.code);
                activity.startActivity(intent);
                // Only this branch reports a screen name, and only after the start request; the
                // link branch reports nothing.
                Application1.instance.submitAsync("E. IPO Detail");
                return;
        }
    }
}
