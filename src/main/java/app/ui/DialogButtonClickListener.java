/*
 * Handles a positive or confirm button on the app's dialogs. kind picks the action, and target is
 * the object that action works on, cast to the type that case expects. Several kinds open the
 * account screen from the activity of the fragment, activity or thread that showed the dialog.
 * Others restart startup, report a device and log out, open the store listing, confirm a watchlist
 * delete, remove checked watchlist rows, save an alert, or confirm a JavaScript dialog. The caller
 * must pair each kind with a target of the matching type, or the cast throws ClassCastException.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.alert.list.AlertSaveTask;
import rti.business.Application1;
import rti.business.R;
import rti.business.SearchActivity;
import rti.business.StartScreenActivity;
import rti.business.WatchlistEditActivity;
import rti.business.alert.AlertSetActivity;
import subscription.SubscriptionCheckThread;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Kinds 0 to 12 each have their own case. Any other value falls to the default, which
        // treats target as a JsResult.
        switch (this.kind) {
            case 0: {
                Application1.instance.openAccountScreen(((QuoteListViews) this.target).activity);
                return;
            }
            case 1: {
                Application1.instance.openAccountScreen(((ForexFragment) this.target).activity);
                return;
            }
            case 2: {
                Application1.instance.openAccountScreen(((MetalOverviewFragment) this.target).hostActivity);
                return;
            }
            case 3: {
                Application1.instance.openAccountScreen(((HomeFragment) this.target).activity);
                return;
            }
            case 4: {
                int SEARCH_ACTIVITY_REQUEST_CODE = SearchActivity.REQUEST_CODE;
                Application1.instance.openAccountScreen((SearchActivity) this.target);
                return;
            }
            case 5: {
                int REQUEST_CODE = StartScreenActivity.REQUEST_CODE;
                ((StartScreenActivity) this.target).resetState();
                ((StartScreenActivity) this.target).continueStartup();
                return;
            }
            case 6: {
                dialogInterface.dismiss();
                Application1.instance.emulatorDialogShown = false;
                // The user id and the device info string carried in target are sent to the base
                // URL. The activities are then finished and loggedIn is cleared, so the session
                // ends after the dialog.
                final HashMap hashMap = new HashMap();
                hashMap.put("userid", Application1.instance.userId);
                hashMap.put("deviceInfo", (String) this.target);
                new ServiceCallTask(app.util.FormatUtil.concat(new StringBuilder(), Application1.instance.baseUrl,
                        "/blkemul.jsp"), null, hashMap);
                Application1.instance.finishActivities();
                Application1.instance.loggedIn = false;
                return;
            }
            case 7: {
                dialogInterface.dismiss();
                final String packageName = ((StartupTasks) this.target).activity.getPackageName();
                // The market: scheme opens the store app. If no activity can handle it,
                // ActivityNotFoundException falls back to the https store page for the same
                // package name.
                try {
                    ((StartupTasks) this.target).activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException ex) {
                    ((StartupTasks) this.target).activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                return;
            }
            case 8: {
                int REQUEST_CODE = WatchlistEditActivity.defaultCount;
                dialogInterface.dismiss();
                // Result code -1 is RESULT_OK. The returnDelete extra and lastQuery "DELETE" are
                // set before finishEditing, so they are in place when editing ends.
                final Intent intent = new Intent();
                intent.putExtra("returnDelete", true);
                ((WatchlistEditActivity) this.target).setResult(-1, intent);
                ((WatchlistEditActivity) this.target).lastQuery = "DELETE";
                ((WatchlistEditActivity) this.target).finishEditing();
                return;
            }
            case 9: {
                dialogInterface.dismiss();
                // Checked rows are collected into a separate list and removed after the loop.
                // Removing inside the iterator loop would throw ConcurrentModificationException.
                // Each removed row's name is also recorded in selectedItems.
                final ArrayList<WatchlistItem> c = new ArrayList<WatchlistItem>();
                final Iterator<WatchlistItem> iterator = ((StockListAdapter) this.target).items.iterator();
                while (iterator.hasNext()) {
                    final WatchlistItem watchlistItem = iterator.next();
                    if (watchlistItem.checked) {
                        ((StockListAdapter) this.target).selectedItems.add(watchlistItem.itemName);
                        c.add(watchlistItem);
                    }
                }
                // Any open action mode is finished before the rows are removed and the adapter and
                // count are refreshed.
                if (((StockListAdapter) this.target).actionMode != null) {
                    ((StockListAdapter) this.target).actionMode.finish();
                }
                ((StockListAdapter) this.target).items.removeAll(c);
                ((StockListAdapter) this.target).notifyDataSetChanged();
                ((StockListAdapter) this.target).updateCount();
                return;
            }
            case 10: {
                Application1.instance.openAccountScreen(((WatchlistFragment) this.target).mainActivity);
                return;
            }
            case 11: {
                int REQUEST_CODE2 = AlertSetActivity.defaultIndex;
                dialogInterface.dismiss();
                ((ProgressBar) ((AlertSetActivity) this.target).findViewById(R.id.progressAlert)).setIndeterminate(true);
                ((AlertSetActivity) this.target).getWindow().setFlags(16, 16);
                new Thread(new AlertSaveTask((AlertSetActivity) this.target, 1)).start();
                return;
            }
            case 12: {
                dialogInterface.dismiss();
                Application1.instance.openAccountScreen(((SubscriptionCheckThread) this.target).activity);
                return;
            }
            default: {
                ((JsResult) this.target).confirm();
                return;
            }
        }
    }

    public DialogButtonClickListener(int kind, Object inTarget) {
        this.kind = kind;
        this.target = inTarget;
    }
}
