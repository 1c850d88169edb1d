package app.ui;

import android.view.View;
import android.widget.TextView;

import java.io.DataInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

import app.util.FormatUtil;

public final class SearchCallback implements ResponseHandler {
    public final ForexRateAdapter listener;
    public final WatchlistFragment owner;
    public final View anchorView;
    public int pageIndex;
    public double ratio;

    public SearchCallback(WatchlistFragment outer, View view, ForexRateAdapter adapter) {
        pageIndex = 0;
        ratio = 0.0;
        owner = outer;
        anchorView = view;
        listener = adapter;
    }

    @Override
    public final void showError(String message) {
        View view = anchorView;
        FormatUtil.setVisibilities(view, 2131297822, 8, 2131297823, 8);
        TextView tv = (TextView) view.findViewById(2131296615);
        FormatUtil.showMessage(tv, message, view, 2131297804, 0);
    }

    @Override
    public final HashMap buildParams() {
        WatchlistFragment frag = owner;
        JSONArray codes = new JSONArray();
        if (frag.selectedCategoryPos < frag.categories.size()) {
            Collection items = (Collection) frag.symbolsByCategory.get("" + ((ResultInfo) frag.categories.get(frag.selectedCategoryPos)).code);
            codes = new JSONArray(items);
        }
        
        String[] sortOptions = frag.getResources().getStringArray(2130903058);
        String sortStr = app.util.FormatUtil.concat(new StringBuilder(), sortOptions[frag.selectedSortPos], " ");
        
        HashMap params = new HashMap();
        params.put("code", codes.toString());
        String trimmedSort = sortStr.substring(0, sortStr.indexOf(" "));
        params.put("sort", trimmedSort);
        String order = sortStr.substring(sortStr.indexOf(" ") + 1);
        String trimmedOrder = order.trim();
        params.put("order", trimmedOrder);
        return params;
    }

    @Override
    public final void reset() {
        pageIndex = 0;
    }

    @Override
    public final void handleStream(RetryingPostTask task, DataInputStream dataStream, boolean someFlag) {
        AtomicBoolean keepRunning = new AtomicBoolean(true);
        AtomicInteger refreshInterval = new AtomicInteger(owner.refreshIntervalMs);
        QuoteParser parser = new QuoteParser(this, keepRunning, dataStream, refreshInterval, task, someFlag, 3);
        Thread thread = new Thread(parser);
        thread.start();
    }
}
