/*
 * Shows swipeable forex detail pages, one per entry of the "symbolList" extra, each with its own
 * chart and period buttons. onCreate builds the page for the starting position plus each neighbour
 * that exists, adds them to a DetailPagerAdapter and gives each a RetryingPostTask that reports
 * through a QuoteResponseHandler for that page. periodByIndex keeps the chosen period per page
 * position, and loaders holds only tasks started as indeterminate, which onStart and onStop reach
 * through pendingIndex. The toolbar arrows step the ViewPager, checking the page key stored in the
 * adapter against the symbol count.
 */
package rti.business.ifx;

import app.chart.ui.CurrencyItemClickListener;
import app.chart.ui.ItemSelectListener;
import androidx.core.content.ContextCompat;

import androidx.viewpager.widget.ViewPager;
import app.quote.QuoteResponseHandler;
import app.ui.BaseActivity;
import app.ui.DetailPagerAdapter;
import app.ui.RetryingPostTask;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import rti.business.Application1;
import rti.business.R;
import rti.business.graphics.Chart;

public class ForexDetailActivity extends BaseActivity {

    public static final int UNUSED_FLAG = 0;

    public DetailPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public int position;
    /**
     * From the "usdidr" extra; null when that extra is absent.
     */
    public String usdIdr = "";
    /**
     * This class never assigns it; when it holds a page position, onStart restarts that page's
     * loader as indeterminate and onStop stops it.
     */
    public int pendingIndex = -1;
    /**
     * Stays empty unless the intent carries symbolList; its length bounds the start flags and the
     * arrow checks.
     */
    public String[] symbols = new String[0];
    /**
     * isFirst and isLast are set only in onCreate from the starting position and read by
     * onCreateOptionsMenu; nothing in this class updates them while paging.
     */
    public boolean isFirst = false;
    public boolean isLast = false;

    // Active period index per page position
    public final SparseIntArray periodByIndex = new SparseIntArray();

    // Running loader per page position
    public final SparseArray<RetryingPostTask> loaders = new SparseArray<>();

    /**
     * Any label not listed, including "1D", maps to the 1D button.
     */
    public static int periodButtonId(String period) {
        switch (period) {
            case "1W":  return R.id.txtBtn1W;
            case "1M":  return R.id.txtBtn1M;
            case "3M":  return R.id.txtBtn3M;
            case "6M":  return R.id.txtBtn6M;
            case "YTD": return R.id.txtBtnYTD;
            case "1Y":  return R.id.txtBtn1Y;
            case "3Y":  return R.id.txtBtn3Y;
            case "5Y":  return R.id.txtBtn5Y;
            default:    return R.id.txtBtn1D;
        }
    }

    /**
     * No bounds check; an index outside symbols throws ArrayIndexOutOfBoundsException.
     */
    public final String symbolAt(final int index) {
        return symbols[index];
    }

    public final LinearLayout createPage(final String capturedPosStr) {
        // Inflating with a root and no attach flag attaches the layout to the new LinearLayout and
        // returns that root, which the cast relies on, so each page is wrapped in its own
        // LinearLayout.
        final LinearLayout itemView = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.inc_forex_detail, new LinearLayout(this));
        final TextView pageNumberView = itemView.findViewById(R.id.currencyName);
        // The label shows the string as passed, so the main page's text keeps the leading space
        // onCreate adds.
        pageNumberView.setText(capturedPosStr);

        final String[] chartPeriods = getResources().getStringArray(R.array.chart_periods_array);
        // trim drops that leading space before parsing, e.g. " 4" gives 4; a non-numeric string
        // throws NumberFormatException.
        final int capturedPos = Integer.parseInt(capturedPosStr.trim());
        final Chart clickableChart = itemView.findViewById(R.id.forexChart);
        clickableChart.setOnClickListener(new CurrencyItemClickListener(this, capturedPos, 0));

        int periodIndex = 0;
        // Each listener gets the page position, its own period index, the page view and its chart,
        // so a tap acts on that page alone.
        for (final String p : chartPeriods) {
            final Button pb = itemView.findViewById(periodButtonId(p));
            pb.setOnClickListener(new ItemSelectListener(this, capturedPos, periodIndex,
                    itemView, chartPeriods, pb, clickableChart, 0));
            periodIndex++;
        }

        // Highlight the page's current period button
        final int activePeriodIdx = periodByIndex.get(capturedPos);
        final Button activeButton = itemView.findViewById(periodButtonId(chartPeriods[activePeriodIdx]));
        activeButton.setBackgroundResource(R.color.clicked_background);
        activeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_btn_bg_color));
        return itemView;
    }

    /**
     * Hides the loading holder inside whatever view getPageView returns for itemIndex.
     */
    public final void hideLoading(final int itemIndex) {
        pagerAdapter.getPageView(itemIndex).findViewById(R.id.forexLoadingLayoutHolder).setVisibility(View.GONE);
    }

    public final void startLoader(final int itemIndex, final boolean indeterminate) {
        // The URL is baseUrl, a slash, the FileChartForex string and "?D"; each call builds a new
        // handler bound to itemIndex, and passes 3000 where the chart screen passes 5000.
        final String fileName = getString(R.string.FileChartForex) + "?D";
        final String url = Application1.instance.baseUrl + "/" + fileName;
        final QuoteResponseHandler msgHandler = new QuoteResponseHandler(this, itemIndex);
        final RetryingPostTask loader = new RetryingPostTask(3000, msgHandler, url, indeterminate);
        if (indeterminate) {
            loaders.put(itemIndex, loader);
        }
    }

    /**
     * Removes the entry before cancelling; the stored task, if any, gets repeating cleared and
     * cancelled set, and a position with no entry, such as -1, changes nothing.
     */
    public final void stopLoader(final int itemIndex) {
        final RetryingPostTask loader = loaders.get(itemIndex);
        loaders.remove(itemIndex);
        if (loader != null) {
            loader.repeating = false;
            loader.cancelled = true;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forex_detail);

        final Toolbar tool = findViewById(R.id.tool_bar);
        setSupportActionBar(tool);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final Intent i = getIntent();
        usdIdr = i.getStringExtra("usdidr");
        final String currencyName = i.getStringExtra("title");
        setTitle("Currency (" + currencyName + ")");

        final ArrayList<String> symbolList = i.getStringArrayListExtra("symbolList");
        if (symbolList != null) {
            symbols = symbolList.toArray(new String[0]);
        }

        // Initialise per-position period to the first period
        for (int p = 0; p < symbols.length; p++) {
            periodByIndex.put(p, 0);
        }

        position = i.getIntExtra("position", 0);

        // With 5 symbols, position 0 sets isFirst and position 4 sets isLast; with an empty list
        // and position 0 only isFirst is set, as length - 1 is -1.
        if (position == 0) { isFirst = true; }
        if (position == symbols.length - 1) { isLast = true; }

        // Called after the flags are set so that onCreateOptionsMenu draws the arrows from them.
        invalidateOptionsMenu();

        pagerAdapter = new DetailPagerAdapter(this);
        viewPager = findViewById(R.id.forexDetailView);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }

        // Build current position page
        LinearLayout mainPage = createPage(" " + position);
        // Pages are added in the order main, previous, next; the previous page is passed 0 as its
        // last argument and the other two the adapter's current size, and each page gets a
        // non-repeating loader right after it is added.
        pagerAdapter.addPage(mainPage, position, pagerAdapter.pageViews.size());
        startLoader(position, false);

        // Previous page
        if (!isFirst) {
            LinearLayout prevPage = createPage("" + (position - 1));
            pagerAdapter.addPage(prevPage, position - 1, 0);
            startLoader(position - 1, false);
        }

        // Next page
        if (!isLast) {
            LinearLayout nextPage = createPage("" + (position + 1));
            pagerAdapter.addPage(nextPage, position + 1, pagerAdapter.pageViews.size());
            startLoader(position + 1, false);
        }

        // The pager index is asked of the adapter for mainPage rather than taken from position,
        // since the adapter holds only the at most three pages built here.
        final int startIdx = pagerAdapter.getItemPosition(mainPage);
        viewPager.setCurrentItem(startIdx);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_nxt_prev, menu);

        // Each arrow shows the disabled icon and is disabled when its flag is set, else shows its
        // arrow icon and is enabled.
        final MenuItem prevItem = menu.findItem(R.id.nxt_prev_prev);
        if (isFirst) {
            prevItem.setIcon(R.drawable.ic_arrow_disabled);
            prevItem.setEnabled(false);
        } else {
            prevItem.setIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
            prevItem.setEnabled(true);
        }

        final MenuItem nextItem = menu.findItem(R.id.nxt_prev_nxt);
        if (isLast) {
            nextItem.setIcon(R.drawable.ic_arrow_disabled);
            nextItem.setEnabled(false);
        } else {
            nextItem.setIcon(R.drawable.ic_keyboard_arrow_right_white_24dp);
            nextItem.setEnabled(true);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.nxt_prev_nxt: {
                // cp is the pager index and pk the symbol position stored as a String key for that
                // page; with 5 symbols a page keyed "4" does not advance.
                final int cp = viewPager.getCurrentItem();
                final int pk = Integer.parseInt((String) pagerAdapter.pageKeys.get(cp));
                if (pk < symbols.length - 1) {
                    viewPager.setCurrentItem(cp + 1);
                }
                return true;
            }
            case R.id.nxt_prev_prev: {
                // A page keyed "0", the first symbol, does not step back.
                final int cp = viewPager.getCurrentItem();
                final int pk = Integer.parseInt((String) pagerAdapter.pageKeys.get(cp));
                if (pk > 0) {
                    viewPager.setCurrentItem(cp - 1);
                }
                return true;
            }
        }
        // Any other item, including unknown ids, goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Restarting as indeterminate stores the task in loaders, which is what lets onStop find
        // and cancel it.
        if (pendingIndex != -1) {
            final int renewIndex = pendingIndex;
            startLoader(renewIndex, true);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Called even when pendingIndex is -1; stopLoader then finds no entry and changes nothing.
        stopLoader(pendingIndex);
    }

}
