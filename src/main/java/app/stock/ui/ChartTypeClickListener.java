/*
 * Handles three chart/list toggles and a language toggle on StockDetailFragment, and saves each
 * choice to preferences. Every branch first ignores a press on the selected button. It then dims
 * the old button, found from the key at the old index, and highlights the pressed one. The three
 * view toggles cancel the pending load, store and save the index, advance a ViewSwitcher and post
 * a quote reload 100 ms later. The language branch loads nothing and instead rewrites the quote
 * table from one of two lookup maps.
 */
package app.stock.ui;

import app.ui.DatabaseHelper;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.util.FormatUtil;

import rti.business.R;

// Chart/list toggles and the language toggle of StockDetailFragment; the choice is saved.
public final class ChartTypeClickListener implements View.OnClickListener {
    /**
     * Chooses the toggle: 0 the price group, 1 the range group, 2 the frequency group, anything
     * else the language group.
     */
    public final int action;
    public final StockDetailFragment fragment;
    public final int index;
    /**
     * Keys of the group's buttons, indexed by the stored selection; the view toggles test for
     * "chart" and the language toggle tests for "id".
     */
    public final String[] keys;
    public final Button button;
    public final SharedPreferences preferences;

    public ChartTypeClickListener(StockDetailFragment fragment, int index, String[] keys, Button button, SharedPreferences preferences, int action) {
        this.action = action;
        this.fragment = fragment;
        this.index = index;
        this.keys = keys;
        this.button = button;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // The early return also keeps the switcher in step. showNext below advances on
                // every handled press, so a repeated press on the same button must not reach it.
                if (fragment.chartTabIndex == index) {
                    break;
                }
                fragment.cancelPendingLoad();
                View rootView = fragment.rootView;
                int oldIndex = fragment.chartTabIndex;
                // Each group has two buttons: key "chart" gives price_chart_button and every other
                // key gives price_list_button.
                int priorResId = keys[oldIndex].equals("chart") ? R.id.price_chart_button : R.id.price_list_button;
                Button oldButton = (Button) rootView.findViewById(priorResId);
                oldButton.setBackgroundResource(2131100425);
                FormatUtil.applyTextColor(fragment.rootView, 2131099681, oldButton);
                button.setBackgroundResource(2131099697);
                FormatUtil.applyTextColor(fragment.rootView, 2131100451, button);
                fragment.chartTabIndex = index;
                // saveInt runs between open and close of the helper, under a key name read from a
                // string resource.
                fragment.prefs.open();
                DatabaseHelper prefs = fragment.prefs;
                String t = fragment.getString(2131886445);
                prefs.saveInt(preferences, t, fragment.chartTabIndex, true);
                fragment.prefs.close();
                ViewSwitcher rangeSwitcher = (ViewSwitcher) fragment.rootView.findViewById(R.id.chart_list_switcher);
                // The switcher advances to its next child only after the new index is stored and
                // saved.
                rangeSwitcher.showNext();
                // Action 2 of DelayedRefreshRunnable reloads the quotes with the fragment's
                // pendingRefresh.
                new Handler().postDelayed(new DelayedRefreshRunnable(fragment, 2), 100L);
                break;
            }
            case 1: {
                if (fragment.rangeTabIndex == index) {
                    break;
                }
                fragment.cancelPendingLoad();
                View rootView = fragment.rootView;
                int oldIndex = fragment.rangeTabIndex;
                int priorResId = keys[oldIndex].equals("chart") ? R.id.range_chart_button : R.id.range_list_button;
                Button oldButton = (Button) rootView.findViewById(priorResId);
                oldButton.setBackgroundResource(2131100425);
                FormatUtil.applyTextColor(fragment.rootView, 2131099681, oldButton);
                button.setBackgroundResource(2131099697);
                FormatUtil.applyTextColor(fragment.rootView, 2131100451, button);
                fragment.rangeTabIndex = index;
                fragment.prefs.open();
                DatabaseHelper prefs = fragment.prefs;
                String t = fragment.getString(2131886457);
                prefs.saveInt(preferences, t, fragment.rangeTabIndex, true);
                fragment.prefs.close();
                ViewSwitcher rangeSwitcher = (ViewSwitcher) fragment.rootView.findViewById(R.id.period_range_switcher);
                rangeSwitcher.showNext();
                // Action 7 falls to the default branch of DelayedRefreshRunnable, which also
                // reloads the quotes.
                new Handler().postDelayed(new DelayedRefreshRunnable(fragment, 7), 100L);
                break;
            }
            case 2: {
                if (fragment.frequencyTabIndex == index) {
                    break;
                }
                fragment.cancelPendingLoad();
                View rootView = fragment.rootView;
                int oldIndex = fragment.frequencyTabIndex;
                int priorResId = keys[oldIndex].equals("chart") ? R.id.frequency_chart_button : R.id.frequency_list_button;
                Button oldButton = (Button) rootView.findViewById(priorResId);
                oldButton.setBackgroundResource(2131100425);
                FormatUtil.applyTextColor(fragment.rootView, 2131099681, oldButton);
                button.setBackgroundResource(2131099697);
                FormatUtil.applyTextColor(fragment.rootView, 2131100451, button);
                fragment.frequencyTabIndex = index;
                fragment.prefs.open();
                DatabaseHelper prefs1 = fragment.prefs;
                String t1 = fragment.getString(2131886456);
                prefs1.saveInt(preferences, t1, fragment.frequencyTabIndex, true);
                fragment.prefs.close();
                ViewSwitcher freqSwitcher = (ViewSwitcher) fragment.rootView.findViewById(R.id.period_frequency_switcher);
                freqSwitcher.showNext();
                // Action 3 reloads the quotes as well.
                new Handler().postDelayed(new DelayedRefreshRunnable(fragment, 3), 100L);
                break;
            }
            default: {
                // Unlike the view toggles, this branch neither cancels a load nor posts a reload;
                // only the table text changes.
                if (fragment.languageIndex == index) {
                    break;
                }
                View rootView = fragment.rootView;
                int oldIndex = fragment.languageIndex;
                int priorResId = keys[oldIndex].equals("id") ? R.id.lang_indo_button : R.id.lang_eng_button;
                Button oldButton = (Button) rootView.findViewById(priorResId);
                oldButton.setBackgroundResource(2131100425);
                FormatUtil.applyTextColor(fragment.rootView, 2131099681, oldButton);
                button.setBackgroundResource(2131099697);
                FormatUtil.applyTextColor(fragment.rootView, 2131100451, button);

                fragment.languageIndex = index;
                fragment.prefs.open();
                DatabaseHelper prefs2 = fragment.prefs;
                String t2 = fragment.getString(2131886472);
                prefs2.saveInt(preferences, t2, fragment.languageIndex, true);
                fragment.prefs.close();

                // Refill the value column of each two-column row in the chosen language
                TableLayout tableLayout = (TableLayout) fragment.rootView.findViewById(R.id.quote_table);
                for (int i = 0; i < tableLayout.getChildCount(); i++) {
                    TableRow row = (TableRow) tableLayout.getChildAt(i);
                    // Rows with any other number of cells are left untouched.
                    if (row.getChildCount() != 2) {
                        continue;
                    }

                    // The trimmed label of the first cell is the lookup key in both maps, so the
                    // labels must match the map keys exactly after trimming.
                    String key = ((TextView) row.getChildAt(0)).getText().toString().trim();
                    String content;
                    // Index 0 reads cache1 and any other index reads cache2.
                    if (fragment.languageIndex == 0) {
                        content = (String) fragment.cache1.get(key);
                    } else {
                        String translated2 = (String) fragment.cache2.get(key);
                        content = translated2;
                    }

                    // An empty translation falls back to the first map
                    String currentLanguageVersion = content;
                    // Worked case: with languageIndex 1 and cache2 holding "" for a key, cache1's
                    // value is shown. A null from the chosen map passes through, and setText(null)
                    // leaves the cell empty.
                    content = (currentLanguageVersion == null || !currentLanguageVersion.equals(""))
                            ? currentLanguageVersion
                            : (String) fragment.cache1.get(key);

                    ((TextView) row.getChildAt(1)).setText(content);
                }
                break;
            }
        }
    }
}
