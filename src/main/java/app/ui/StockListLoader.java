/*
 * Loads the four home-screen quote lists for HomeFragment2 and sizes their ListViews to fit.
 * buildParams supplies the request parameters, handleStream hands the response stream to a
 * QuoteParseTask thread, and parseQuoteLists turns a JSON array of four arrays into entries in
 * four TableRowAdapters. Row height is measured once per list, and a list's height is raised only
 * when its row count exceeds the largest count seen so far. showError hides a view by raw id and
 * shows the message with a retry control.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.tasks.NumberFormatter;
import app.util.FormatUtil;
import rti.business.Application1;
import rti.business.R;

public final class StockListLoader implements ResponseHandler {
    public final HomeFragment2 host;
    public final View rootView;
    public final TableRowAdapter firstAdapter;
    public final TableRowAdapter secondAdapter;
    public final TableRowAdapter thirdAdapter;
    public final TableRowAdapter fourthAdapter;

    /* Caches for list row heights and max observed counts. */
    public int firstRowHeight = 0;
    /**
     * Starts at -1 so the first parse always sets a height: with zero items, size 0 exceeds -1 and
     * the list becomes 0 rows plus 10 dp.
     */
    public int firstMaxCount = -1;

    public int secondRowHeight = 0;
    public int secondMaxCount = -1;

    public int thirdRowHeight = 0;
    public int thirdMaxCount = -1;

    public int fourthRowHeight = 0;
    public int fourthMaxCount = -1;

    /**
     * Reset to 0 by reset.
     */
    public int requestCount = 0;

    public StockListLoader(HomeFragment2 host,
                           View rootView,
                           TableRowAdapter firstAdapter,
                           TableRowAdapter secondAdapter,
                           TableRowAdapter thirdAdapter,
                           TableRowAdapter fourthAdapter) {
        this.host = host;
        this.rootView = rootView;
        this.firstAdapter = firstAdapter;
        this.secondAdapter = secondAdapter;
        this.thirdAdapter = thirdAdapter;
        this.fourthAdapter = fourthAdapter;
    }

    @Override
    public final void showError(String message) {
        // Hides the view with this raw id, the same view a full load hides at the end of
        // parseQuoteLists.
        rootView.findViewById(2131296751).setVisibility(View.GONE);
        TextView errorMessage = rootView.findViewById(R.id.new_card3_msg);
        // The message goes into new_card3_msg, together with the root view, the retry control's id
        // and 0.
        FormatUtil.showMessage(errorMessage, message, rootView, R.id.new_card3_retry, 0);
    }

    @Override
    public final HashMap buildParams() {
        // The request parameters are the single pair menu=1.
        String keyDebugE = "menu";
        String sb = "1";

        HashMap params = new HashMap<>();
        params.put(keyDebugE, sb);
        return params;
    }

    @Override
    public final void reset() {
        requestCount = 0;
    }

    @Override
    public final void handleStream(RetryingPostTask task, DataInputStream dataInput, boolean isEncrypted) {
        // The stream, the task and the encryption flag go to a new QuoteParseTask thread with code
        // 3, so reading does not block the caller.
        new Thread(new QuoteParseTask(this, dataInput, task, isEncrypted, 3)).start();
    }

    /**
     * synchronized, so calls on one loader run one at a time. With refreshMode false all four maps
     * are cleared first; with true, entries are overwritten by index key, so a refresh from 10
     * rows to 8 leaves keys 8 and 9 and a size of 10.
     */
    public final synchronized void parseQuoteLists(String d, boolean refreshMode) {
        try {
            if (!refreshMode) {
                firstAdapter.itemMap.clear();
                secondAdapter.itemMap.clear();
                thirdAdapter.itemMap.clear();
                fourthAdapter.itemMap.clear();
            }

            // Array index 3 fills the first adapter (indexListview), 0 the second
            // (gainerListview), 1 the third (loserListview) and 2 the fourth (activeListview); any
            // index past 3 is ignored.
            final JSONArray res = new JSONArray(d);
            for (int i = 0; i < res.length(); i++) {
                if (i == 3) {
                    final JSONArray optionLeaderX = res.getJSONArray(i);
                    for (int j = 0; j < optionLeaderX.length(); j++) {
                        final JSONObject itemX = optionLeaderX.getJSONObject(j);
                        SettingsHolder item = new SettingsHolder();
                        // CODE goes to name, NAME to symbol, LAST to category, LASTc to type, CHG
                        // to label and PCT to note; a missing key throws JSONException, which
                        // aborts the remaining arrays.
                        item.name = itemX.getString("CODE");
                        item.symbol = itemX.getString("NAME");
                        item.category = itemX.getString("LAST");
                        item.type = itemX.getInt("LASTc");
                        item.label = itemX.getString("CHG");
                        item.note = itemX.getString("PCT");
                        // Keys are the item index as a string, "0", "1" and so on.
                        firstAdapter.itemMap.put(j + "", item);
                    }

                    firstAdapter.notifyDataSetChanged();
                    final ListView dataList = rootView.findViewById(R.id.indexListview);
                    //Update ListView layout height
                    if (firstRowHeight == 0 && firstAdapter.itemMap.size() > 0) {
                        // Only the first row is measured, with unspecified width and height, and
                        // its height is reused for every row.
                        View view = firstAdapter.getView(0, null, dataList);
                        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        firstRowHeight = view.getMeasuredHeight();
                    }

                    // Example: 12 rows at 60 px each give 720 px plus 10 dp; a later parse with
                    // fewer rows keeps that height, because the count must exceed the largest
                    // count seen so far.
                    if (firstAdapter.itemMap.size() > firstMaxCount) {
                        firstMaxCount = firstAdapter.itemMap.size();
                        int totalHeight = firstAdapter.itemMap.size() * firstRowHeight + NumberFormatter.dpToPx(rootView.getResources(),10); // extra space
                        final ViewGroup.LayoutParams params = dataList.getLayoutParams();
                        params.height = totalHeight;
                        dataList.setLayoutParams(params);
                    }
                } else if (i == 0) {
                    final JSONArray optionLeaderX = res.getJSONArray(i);
                    for (int j = 0; j < optionLeaderX.length(); j++) {
                        final JSONObject itemX = optionLeaderX.getJSONObject(j);
                        SettingsHolder item = new SettingsHolder();
                        item.name = itemX.getString("CODE");
                        item.symbol = itemX.getString("NAME");
                        item.category = itemX.getString("LAST");
                        item.type = itemX.getInt("LASTc");
                        item.label = itemX.getString("CHG");
                        item.note = itemX.getString("PCT");
                        secondAdapter.itemMap.put(j + "", item);
                    }

                    secondAdapter.notifyDataSetChanged();
                    final ListView dataList = rootView.findViewById(R.id.gainerListview);
                    //Update ListView layout height
                    if (secondRowHeight == 0 && secondAdapter.itemMap.size() > 0) {
                        // Same measuring rule as the first list.
                        View view = secondAdapter.getView(0, null, dataList);
                        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        secondRowHeight = view.getMeasuredHeight();
                    }

                    // Same grow-only sizing as the first list.
                    if (secondAdapter.itemMap.size() > secondMaxCount) {
                        secondMaxCount = secondAdapter.itemMap.size();
                        int totalHeight = secondAdapter.itemMap.size() * secondRowHeight + NumberFormatter.dpToPx(rootView.getResources(),10); // extra space
                        final ViewGroup.LayoutParams params = dataList.getLayoutParams();
                        params.height = totalHeight;
                        dataList.setLayoutParams(params);
                    }

                } else if (i == 1) {
                    final JSONArray optionLeaderX = res.getJSONArray(i);
                    for (int j = 0; j < optionLeaderX.length(); j++) {
                        final JSONObject itemX = optionLeaderX.getJSONObject(j);
                        SettingsHolder item = new SettingsHolder();
                        item.name = itemX.getString("CODE");
                        item.symbol = itemX.getString("NAME");
                        item.category = itemX.getString("LAST");
                        item.type = itemX.getInt("LASTc");
                        item.label = itemX.getString("CHG");
                        item.note = itemX.getString("PCT");
                        thirdAdapter.itemMap.put(j + "", item);
                    }

                    thirdAdapter.notifyDataSetChanged();
                    final ListView dataList = rootView.findViewById(R.id.loserListview);
                    //Update ListView layout height
                    if (thirdRowHeight == 0 && thirdAdapter.itemMap.size() > 0) {
                        // Same measuring rule as the first list.
                        View view = thirdAdapter.getView(0, null, dataList);
                        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        thirdRowHeight = view.getMeasuredHeight();
                    }

                    if (thirdAdapter.itemMap.size() > thirdMaxCount) {
                        thirdMaxCount = thirdAdapter.itemMap.size();
                        // This list multiplies the adapter's getCount rather than the map size.
                        int totalHeight = thirdAdapter.getCount() * thirdRowHeight + NumberFormatter.dpToPx(rootView.getResources(),10); // extra space
                        final ViewGroup.LayoutParams params = dataList.getLayoutParams();
                        params.height = totalHeight;
                        dataList.setLayoutParams(params);
                    }
                } else if (i == 2) {
                    final JSONArray optionLeaderX = res.getJSONArray(i);
                    for (int j = 0; j < optionLeaderX.length(); j++) {
                        final JSONObject itemX = optionLeaderX.getJSONObject(j);
                        SettingsHolder item = new SettingsHolder();
                        item.name = itemX.getString("CODE");
                        item.symbol = itemX.getString("NAME");
                        item.category = itemX.getString("LAST");
                        item.type = itemX.getInt("LASTc");
                        item.label = itemX.getString("CHG");
                        item.note = itemX.getString("PCT");
                        fourthAdapter.itemMap.put(j + "", item);
                    }

                    fourthAdapter.notifyDataSetChanged();
                    final ListView dataList = rootView.findViewById(R.id.activeListview);
                    //Update ListView layout height
                    if (fourthRowHeight == 0 && fourthAdapter.getCount() > 0) {
                        // The fourth list checks and sizes with getCount.
                        View view = fourthAdapter.getView(0, null, dataList);
                        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        fourthRowHeight = view.getMeasuredHeight();
                    }

                    if (fourthAdapter.getCount() > fourthMaxCount) {
                        fourthMaxCount = fourthAdapter.getCount();
                        int totalHeight = fourthAdapter.getCount() * fourthRowHeight + NumberFormatter.dpToPx(rootView.getResources(),10); // extra space
                        final ViewGroup.LayoutParams params = dataList.getLayoutParams();
                        params.height = totalHeight;
                        dataList.setLayoutParams(params);
                    }
                }
            }
        } catch (final Exception e) {
            // A failure is printed and swallowed; adapters keep whatever was filled before it.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            e.printStackTrace();
            Application1.getInstance();
            sw.toString();
        }

        // Runs after the catch, so a full load hides the loading and retry views even when parsing
        // failed.
        if (!refreshMode) {
            rootView.findViewById(2131296751).setVisibility(View.GONE);
            rootView.findViewById(R.id.new_card3_retry).setVisibility(View.GONE);
        }
    }
}
