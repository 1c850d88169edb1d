/*
 * One click handler shared by several dialogs. The mode decides how the untyped owner, preferences
 * and extra fields are cast back: save a reminder choice, delete a watchlist symbol, save a
 * no-sort choice, or delete a watchlist category. Both deleting modes cancel the fragment's
 * refresh first and post a ScreenActionTask 100 ms later.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.LinkedList;

import rti.business.Application1;
import rti.business.R;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final Object owner;
    public final Object extra;
    public final Object preferences;
    public final int mode;

    /**
     * Always mode 2. Here extra is the dialog's content view that holds the checkbox, and
     * preferences is where the sort column is saved.
     */
    public DialogButtonListener(WatchlistFragment watchlistFragment, View v, SharedPreferences sharedPreferences) {
        this.mode = 2;
        this.owner = watchlistFragment;
        this.extra = v;
        this.preferences = sharedPreferences;
    }

    /**
     * Mind the argument order: the second argument goes to preferences and the third to extra,
     * whatever their types.
     */
    public DialogButtonListener(Object obj, Object obj2, Object obj3, int i) {
        this.mode = i;
        this.owner = obj;
        this.preferences = obj2;
        this.extra = obj3;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        StartupTasks startupTasks;
        WatchlistFragment watchlistFragment;
        switch (this.mode) {
            case 0:
                startupTasks = (StartupTasks) this.owner;
                dialogInterface.dismiss();
                SharedPreferences.Editor edit = ((SharedPreferences) this.preferences).edit();
                edit.putString(startupTasks.activity.getString(R.string.settings_reminder_key), (String) this.extra);
                edit.apply();
                return;
            case 1:
                watchlistFragment = (WatchlistFragment) this.owner;
                dialogInterface.dismiss();
                watchlistFragment.cancelRefresh();
                WatchlistDatabase watchlistDatabase = watchlistFragment.watchlistDb;
                watchlistDatabase.reloadAfterUpgrade();
                ResultInfo resultInfo = (ResultInfo) this.preferences;
                // In this mode preferences carries the category. Its code, turned into a string (3
                // gives "3"), is the key into symbolsByCategory.
                LinkedList linkedList = (LinkedList) watchlistFragment.symbolsByCategory.get("" + resultInfo.code);
                // The in-memory list changes only when the category has a list and the database
                // delete reports success, so the list never drops a symbol the database still
                // holds.
                if (linkedList != null && watchlistDatabase.deleteSymbol((String) this.extra, resultInfo.code)) {
                    linkedList.remove(this.extra);
                }
                // Positions for the category are rewritten after the delete and before the
                // database is closed.
                watchlistFragment.watchlistDb.reorderSymbols("SYMBOL_POS", resultInfo.code);
                watchlistDatabase.close();
                Application1.instance.categorySyncPending = true;
                new Handler().postDelayed(new ScreenActionTask(watchlistFragment, 2), 100);
                return;
            case 2:
                watchlistFragment = (WatchlistFragment) this.owner;
                dialogInterface.dismiss();
                // Nothing is saved unless the checkbox is ticked. Then sort column 1 is stored
                // through prefsDb, which is opened just for this write.
                if (((CheckBox) ((View) this.extra).findViewById(R.id.watchlist_no_sort_warn)).isChecked()) {
                    watchlistFragment.sortColumn = 1;
                    watchlistFragment.prefsDb.open();
                    watchlistFragment.prefsDb.saveInt((SharedPreferences) this.preferences, watchlistFragment.getString(R.string.key_sortcolumn), watchlistFragment.sortColumn, true);
                    watchlistFragment.prefsDb.close();
                    return;
                }
                return;
            default:
                watchlistFragment = (WatchlistFragment) this.owner;
                dialogInterface.dismiss();
                watchlistFragment.cancelRefresh();
                watchlistFragment.deleteCategory((ResultInfo) this.preferences, (ArrayAdapter) this.extra);
                new Handler().postDelayed(new ScreenActionTask(watchlistFragment, 1), 100);
                return;
        }
    }
}
