/*
 * Handles spinner selections for three fragments, chosen by kind: 1 for WatchlistFragment's
 * selectedSortPos, 0 for SearchFragment3's spinnerPosition, and any other value for
 * SpinnerSettingsFragment's savedPeriod. Each branch acts only when the new position differs from
 * the stored one. target's type also depends on kind: SharedPreferences for 1 and the default,
 * ListView for 0.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import app.stock.ui.ScrollRunnable;
import app.stock.ui.SpinnerSettingsFragment;

public final class SettingsSpinnerListener implements AdapterView.OnItemSelectedListener {
   public final int kind;
   public final Fragment owner;
   public final Object target;

   public SettingsSpinnerListener(Fragment owner, Object target, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.target = target;
   }

   private void onNothingSelectedSearch(AdapterView parent) {
   }

   private void onNothingSelectedWatchlist(AdapterView parent) {
   }

   private void onNothingSelectedSettings(AdapterView parent) {
   }

   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      switch(this.kind) {
      case 1:
         WatchlistFragment watchlist = (WatchlistFragment)this.owner;
         // Reselecting the stored position does nothing. Otherwise the pending refresh is
         // cancelled, the symbol position saved and the rates emptied before the new position is
         // stored; 100 ms later a TaskRunnable holding this listener runs.
         if(watchlist.selectedSortPos != position) {
            watchlist.cancelRefresh();
            watchlist.saveSymbolPosition();
            watchlist.needsRefresh = true;
            watchlist.symbolAdapter.rates.clear();
            watchlist.symbolAdapter.notifyDataSetChanged();
            // Visibility 0 is VISIBLE and 8 is GONE, so one view is shown and the other removed.
            watchlist.rootView.findViewById(2131297823).setVisibility(0);
            watchlist.rootView.findViewById(2131297810).setVisibility(8);
            watchlist.selectedSortPos = position;
            // Position 0 with sortColumn 0 shows a dialog that cannot be cancelled, whose OK
            // button is handled by DialogButtonListener with the preferences from target. Position
            // 0 also enables long-click on the list; every other position removes it.
            if(watchlist.selectedSortPos == 0) {
               if(watchlist.sortColumn == 0) {
                  SharedPreferences prefs = (SharedPreferences)this.target;
                  View dialogView = watchlist.mainActivity.getLayoutInflater().inflate(2131493090, new LinearLayout(watchlist.mainActivity));
                  try {
                     AlertDialog.Builder builder = new AlertDialog.Builder(watchlist.mainActivity);
                     builder.setCancelable(false);
                     builder.setPositiveButton("OK", new DialogButtonListener(watchlist, dialogView, prefs));
                     builder.setView(dialogView).create().show();
                  } catch (Throwable e) {
                     e.printStackTrace();
                  }
               }

               watchlist.listView.setOnItemLongClickListener(watchlist.listView.scrollListener);
            } else {
               watchlist.listView.setOnItemLongClickListener(null);
            }

            (new Handler()).postDelayed(new TaskRunnable(0, this), 100L);
         }
         break;
      case 0:
         SearchFragment3 search = (SearchFragment3)this.owner;
         if(search.spinnerPosition != position) {
            boolean filtered;
            // Only position 1 turns filtering on. The flag is stored both in the fragment's loaded
            // field and in the adapter, and the adapter's selectedId is cleared.
            if(position == 1) {
               filtered = true;
            } else {
               filtered = false;
            }

            search.loaded = filtered;
            RecordListAdapter2 adapter = search.listAdapter;
            adapter.showFiltered = filtered;
            adapter.selectedId = "";
            adapter.notifyDataSetChanged();
            search.spinnerPosition = position;
            ((ListView)this.target).postDelayed(new ListScroller((ListView)this.target, 1), 10L);
            // The ListScroller posted just above runs 10 ms after the adapter change. The arrow is
            // set down now, and if a search box exists its text is cleared, the keyboard hidden
            // and focus dropped.
            search.markArrowDown();
            if(search.searchBox != null) {
               search.searchBox.setText("");
               search.hideKeyboard();
               search.searchBox.clearFocus();
            }
         }
         break;
      default:
         SpinnerSettingsFragment settings = (SpinnerSettingsFragment)this.owner;
         // On a change, ScrollRunnable is posted to the scroll view, a view is made visible, and
         // the new position is saved before loadData runs.
         if(settings.savedPeriod != position) {
            ScrollView scrollView = (ScrollView)settings.rootView.findViewById(2131297491);
            scrollView.post(new ScrollRunnable(scrollView, 0));
            settings.rootView.findViewById(2131297490).setVisibility(0);
            settings.savedPeriod = position;
            settings.prefsHelper.open();
            DatabaseHelper helper = settings.prefsHelper;
            String key = settings.getString(2131886441);
            position = settings.savedPeriod;
            // saveInt receives the preferences from target, the key read from a string resource
            // and the stored position, and it runs between prefsHelper's open() and close().
            helper.saveInt((SharedPreferences)this.target, key, position, true);
            settings.prefsHelper.close();
            settings.loadData();
         }
      }

   }

   public void onNothingSelected(AdapterView parent) {
      // No kind does anything when nothing is selected.
      switch(this.kind) {
      case 0:
      case 1:
      default:
         break;
      case 2:
      }

   }
}
