/*
 * Pages through detail views for a list of symbols, building at most three pages at start: the
 * requested position and its immediate neighbours. onCreate reads the title, symbol list and
 * position from the intent and records a default tab for each symbol. It also sets isFirst and
 * isLast, which onCreateOptionsMenu turns into enabled or disabled arrows. createPage inflates one
 * page and wires its chart and period buttons, reading that symbol's chosen tab from selectedTabs.
 * Loaders started with repeat true are kept by position in chartLoaders so that stopChartLoader
 * can flag them, while onStart and onStop act on pendingPosition.
 */
package rti.business.ifx;

import androidx.core.content.ContextCompat;

import androidx.viewpager.widget.ViewPager;

import app.ui.RetryingPostTask;
import app.ui.DetailPagerAdapter;
import app.ui.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.chart.ui.CurrencyItemClickListener;
import app.chart.ui.ItemSelectListener;


import java.util.ArrayList;

import app.quote.QuoteResponseHandler;
import rti.business.Application1;
import rti.business.R;
import rti.business.graphics.Chart;

public class MetalDetailActivity extends BaseActivity {

    /**
     * -1 means no position; onStart starts a repeating loader only for other values.
     */
    public int pendingPosition = -1;
    public static final int defaultTab = 0;

    public int position;
    /**
     * Stays empty unless the intent supplies symbolList; symbolAt and the index checks depend on
     * its length.
     */
    public String[] symbols = {};
    public boolean isFirst = false;
    public boolean isLast = false;

    public DetailPagerAdapter pagerAdapter;
    public ViewPager viewPager;

    /**
     * Selected period index for each symbol position; each entry starts at defaultTab, and
     * createPage reads it to highlight a button.
     */
    public final SparseIntArray selectedTabs = new SparseIntArray();
    /**
     * Holds only loaders made with repeat true, keyed by symbol position.
     */
    public final SparseArray chartLoaders = new SparseArray<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.metal_detail_container);
        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();

        setTitle(intent.getStringExtra("title"));
        ArrayList<String> symbolList = intent.getStringArrayListExtra("symbolList");
        if (symbolList != null) {
            symbols = symbolList.toArray(new String[0]);
        }
        for (int n = 0; n < symbols.length; n++) {
            selectedTabs.put(n, defaultTab);
        }
        position = intent.getIntExtra("position", 0);
        // Both flags can be true at once, e.g. for a one-symbol list at position 0.
        if (position == 0) {
            isFirst = true;
        }
        if (position == symbols.length - 1) {
            isLast = true;
        }
        // Rebuilds the menu so its arrows reflect isFirst and isLast.
        invalidateOptionsMenu();

        pagerAdapter = new DetailPagerAdapter(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        // The current page's label gets a leading space, unlike its neighbours' labels; createPage
        // trims it before parsing.
        LinearLayout pageView = createPage(" " + (position));
        pagerAdapter.addPage(pageView, position, pagerAdapter.pageViews.size());
        startChartLoader(position, false);
        // Neighbours are inserted at index 0 and at the end, so for position 3 the pages end up
        // ordered 2, 3, 4.
        if (!isFirst) {
            int p = position - 1;
            LinearLayout pageView1 = createPage("" + (p));
            pagerAdapter.addPage(pageView1, p, 0);
            startChartLoader(p, false);
        }
        if (!isLast) {
            int p = position + 1;
            LinearLayout pageView1 = createPage("" + (p));
            pagerAdapter.addPage(pageView1, p, pagerAdapter.pageViews.size());
            startChartLoader(p, false);
        }
        // The current page has moved to index 1 if a previous page was inserted before it, so its
        // index is looked up again.
        viewPager.setCurrentItem(pagerAdapter.getItemPosition(pageView)); // set current view item
        pagerAdapter.notifyDataSetChanged(); // refresh after pageView creation
    }

    /**
     * Same label-to-id mapping as the chart screens; unmatched labels give buttonD.
     */
    public static int periodButtonId(String prd) {
        switch (prd) {
            case "1W":
                return R.id.button1W;
            case "1M":
                return R.id.button1M;
            case "3M":
                return R.id.button3M;
            case "6M":
                return R.id.button6M;
            case "YTD":
                return R.id.buttonYTD;
            case "1Y":
                return R.id.button1Y;
            case "3Y":
                return R.id.button3Y;
            case "5Y":
                return R.id.button5Y;
            default:
                return R.id.buttonD;
        }
    }

    public final LinearLayout createPage(String page) {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout container = new LinearLayout(this);
        // With a non-null root and no attach flag, inflate attaches the layout to container and
        // returns container itself, so pageView is that new LinearLayout.
        LinearLayout pageView = (LinearLayout) inflater.inflate(R.layout.metal_viewpager_content, container);

        TextView pageNumberView = pageView.findViewById(R.id.rowIndex);
        pageNumberView.setText(page);

        String[] periods = getResources().getStringArray(R.array.periodIntraday);
        // Trimming is needed because the current page's label starts with a space: " 2" becomes
        // "2", which parses to 2.
        int currentPosition = Integer.parseInt(page.trim());
        int position = 0;
        Chart chart = pageView.findViewById(R.id.chart);
        // The chart and button listeners get the symbol position, not the pager index, so they
        // stay tied to a symbol as pages are inserted.
        chart.setOnClickListener(new CurrencyItemClickListener(this, currentPosition, 2));
        for (String period : periods) {
            final Button periodButton = pageView.findViewById(periodButtonId(period));
            final int p3 = position;
            periodButton.setOnClickListener(new ItemSelectListener(this, currentPosition, p3, pageView, periods, periodButton, chart, 2));
            position++;
        }

        // Uses the tab stored for this symbol; SparseIntArray.get returns 0 for a missing key,
        // which is also defaultTab.
        final Button defaultButton = pageView.findViewById(periodButtonId(periods[selectedTabs.get(currentPosition)]));
        defaultButton.setBackgroundResource(R.color.tabs_device_selected);
        defaultButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

        return pageView;
    }

    public final String symbolAt(int position) {
        // Throws if position is outside symbols.
        return symbols[position];
    }

    public final void hideProgress(int position) {
        // Looks up the page by symbol position through the adapter and hides its progress bar.
        View pageView = pagerAdapter.getPageView(position);
        View progressBar = pageView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    public final void startChartLoader(int position, boolean repeat) {
        // Builds the URL from baseUrl, url_chart and the query "?D", with a response handler bound
        // to this position.
        String umURL = Application1.instance.baseUrl + "/" + getString(R.string.url_chart) + "?D";
        QuoteResponseHandler responseHandler = new QuoteResponseHandler(this, position);
        RetryingPostTask chartLoader = new RetryingPostTask(3000, responseHandler, umURL, repeat);
        // One-shot loaders are not stored, so stopChartLoader cannot reach them.
        if (repeat) {
            chartLoaders.put(position, chartLoader);
        }
    }

    public final void stopChartLoader(int position) {
        // Removes the entry before flagging it; for a missing key, get yields null and remove does
        // nothing, so positions with no loader, including -1, are skipped.
        RetryingPostTask chartLoader = (RetryingPostTask) chartLoaders.get(position);
        chartLoaders.remove(position);
        if (chartLoader != null) {
            chartLoader.repeating = false;
            chartLoader.cancelled = true;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (pendingPosition != -1) {
            startChartLoader(pendingPosition, true);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Flags only the loader keyed by pendingPosition; repeating loaders stored at other
        // positions stay in chartLoaders.
        stopChartLoader(pendingPosition);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        MenuItem previousItem = menu.findItem(R.id.action_previous);
        if (isFirst) {
            previousItem.setIcon(R.drawable.svg_disabled);
            previousItem.setEnabled(false);
        } else {
            previousItem.setIcon(R.drawable.svg_previous);
            previousItem.setEnabled(true);
        }
        MenuItem nextItem = menu.findItem(R.id.action_next);
        if (isLast) {
            nextItem.setIcon(R.drawable.svg_disabled);
            nextItem.setEnabled(false);
        } else {
            nextItem.setIcon(R.drawable.svg_next);
            nextItem.setEnabled(true);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int currentPosition;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.action_previous:
                // The pager index is mapped back to a symbol position through pageKeys: with keys
                // "2", "3", "4" and item 1, the position is 3, so previous moves to item 0.
                currentPosition = viewPager.getCurrentItem();
                String ps = (String) pagerAdapter.pageKeys.get(currentPosition);
                int position = Integer.parseInt(ps);
                if (position > 0) {
                    viewPager.setCurrentItem(currentPosition - 1);
                }
                return true;
            case R.id.action_next:
                currentPosition = viewPager.getCurrentItem();
                ps = (String) pagerAdapter.pageKeys.get(currentPosition);
                position = Integer.parseInt(ps);
                // Moves on only while the symbol position is below the last index of symbols.
                if (position < symbols.length - 1) {
                    viewPager.setCurrentItem(currentPosition + 1);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
