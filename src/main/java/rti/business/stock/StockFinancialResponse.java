/*
 * Turns a JSON financial-data response for one stock into charts or growth tables inside the
 * fragment's content layout. displayResult reads PERIOD to pick a layout, then parses the DATA
 * groups. For chart layouts it builds StockFinancialRecord chart models; for growth layouts ("G…")
 * it builds StockFinancialGrowthAdapter tables. Once parsing finishes, it clears
 * stock_financial_content and adds views for the current selection. The growth header buttons and
 * the percent/cumulative switch read and write the stock_financial_growth and
 * stock_financial_growth_cum fields of the Application1 singleton. getParameter, requestError and
 * the final loadingFinished call hand control back to StockFinancialFragment.
 */
package rti.business.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.Application1;
import rti.business.DataResponse;
import rti.business.HeaderViewAdapter;
import rti.business.R;
import rti.business.graphics.StockFinancialChart;

/**
 * DataResponse callback bound to one fragment and one parent view; the caller gets request
 * parameters from getParameter and later passes the raw reply to displayResult or the failure text
 * to requestError.
 */
public class StockFinancialResponse implements DataResponse {

    /**
     * Supplies the request parameters, the hosting activity (for adapters, inflater and shared
     * preferences), the preferences helper, and the growthClick, loadingFinished and requestError
     * callbacks.
     */
    private StockFinancialFragment stockFinancialFragment;
    /**
     * Root view that holds stock_financial_content; its context and resources are also used for
     * colours, the up/down colour array and the dp-to-pixel conversion.
     */
    private View      parentView;

    /**
     * Titles for the growth tables, matched by position to the adapters in financialGrowths
     * (revenue, net income, EPS, DPS); when the season is not "4", only the first two titles are
     * used.
     */
    private String[] growthTitleArr = { "Revenue Growth",       "Net Income Growth",   "EPS Growth",       "DPS Growth" };
    /**
     * Labels for the growth header buttons; each button's index is its tag and is passed to
     * growthClick. Index 0 is a plain "YoY :" label with no click handler. The array length (5) is
     * also the QoQ button's tag, and any stored selection below 5 counts as a YoY choice.
     */
    private String[] growthPeriod   = { "YoY :", "Q1", "Q2", "Q3", "Q4", };

    /**
     * Every inflated growth table view, kept so the switch listener can retitle and redraw them in
     * place; it is appended to on each growth render and is not cleared here.
     */
    private ArrayList<View> growthViewData = new ArrayList<>();

    /**
     * Only stores the two references; nothing is inflated or fetched until displayResult runs.
     */
    StockFinancialResponse(StockFinancialFragment stockFinancialFragment, View parentView)
    {
        this.stockFinancialFragment = stockFinancialFragment;
        this.parentView = parentView;
    }

    /**
     * Passes the fragment's parameter map through unchanged, so the request this response serves
     * is defined entirely by the fragment.
     */
    @Override
    public HashMap<String, String> getParameter() {
        return stockFinancialFragment.getParameter();
    }

    /**
     * Parses the reply, rebuilds the content layout, then reports completion unless loading is
     * true. Any exception in parsing or view building is caught below, and the completion callback
     * still runs, because it sits after the try/catch.
     */
    @Override
    public void displayResult(String result, final boolean loading) {
        try
        {
            // The reply is expected to hold PERIOD and a DATA array of groups; each group has its
            // own DATA row array and, for money-based layouts, a CURR code. Missing keys throw
            // JSONException and abort the whole render.
            JSONObject response                     = new JSONObject(result);
            String     period                       = response.getString("PERIOD");
            JSONArray  items                        = response.getJSONArray("DATA");
            JSONObject item;
            JSONArray  data;
            String     curr;

            StockFinancialRecord record;

            String[]   year;
            String[]   month;
            double[]   value1;
            double[]   value2;
            double[]   value3;
            double[]   value4;
            double[]   value5;
            double[]   der;
            double[]   npm;
            double[]   dpr;
            double[]   eps;
            double[]   dps;
            double[]   pct1;
            double[]   pct2;
            // These scales are shared by every chart drawn from this reply, so all charts on the
            // screen use the same value axis and the same percent axis rather than scaling each
            // one independently.
            double     maxValue   = 0;
            double     maxRatio   = 0;
            double     maxPct     = 0;
            int        c;
            // records holds the chart models and financialGrowths holds the growth table adapters;
            // which of the two gets used depends on PERIOD and the stored growth selection.
            ArrayList<StockFinancialRecord> records = new ArrayList<>();
            ArrayList<StockFinancialGrowthAdapter> financialGrowths = new ArrayList<>();

            // Combined layout ("Q" or "Y"): the first group carries income statement, balance
            // sheet and cash flow fields in the same rows, so a single loop fills all three
            // charts.
            if (period.equals("Q") || period.equals("Y"))
            {
                item  = items.getJSONObject(0);
                curr  = item.getString("CURR");
                data  = item.getJSONArray("DATA");
                // Every series array has exactly eight slots, and unfilled slots stay "" or 0. A
                // DATA array longer than eight rows throws ArrayIndexOutOfBoundsException, which
                // the catch absorbs before the content is cleared, so the old views stay on
                // screen.
                year  = new String[] {"", "", "", "", "", "", "", ""};
                month = new String[] {"", "", "", "", "", "", "", ""};
                value1= new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Revenue
                value2= new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // NetIncome
                npm   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // NPM
                value3= new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Asset
                value4= new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Liability
                value5= new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Equity
                der   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // DER
                double[] operating = {0, 0, 0, 0, 0, 0, 0, 0};
                double[] investing = {0, 0, 0, 0, 0, 0, 0, 0};
                double[] financing = {0, 0, 0, 0, 0, 0, 0, 0};
                double[] netchange = {0, 0, 0, 0, 0, 0, 0, 0};
                double[] cashend   = {0, 0, 0, 0, 0, 0, 0, 0};
                c     = 0;
                // c counts the rows read and ends equal to data.length(); it becomes each record's
                // count, so an empty DATA array gives count 0 and that chart is skipped when
                // drawing.
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    // Month is optional here; a missing or JSON-null Month leaves the slot as "".
                    // The other quarterly loops below call getString unconditionally.
                    if (!item.isNull("Month"))
                        month[c]  = item.getString("Month");
                    // Money amounts are read with getLong, so any fractional part is dropped
                    // before the value is stored as a double.
                    value1[c] = item.getLong("Revenue");
                    value2[c] = item.getLong("NetIncome");
                    npm[c]    = item.getDouble("NPM");

                    value3[c] = item.getLong("Asset");
                    value4[c] = item.getLong("Liability");
                    value5[c] = item.getLong("Equity");
                    der[c]    = item.getDouble("DER");

                    operating[c] = item.getLong("Operating");
                    investing[c] = item.getLong("Investing");
                    financing[c] = item.getLong("Financing");
                    netchange[c] = item.getLong("NetChange");
                    cashend[c]   = item.getLong("CashEnd");

                    // maxRatio tracks the largest absolute NPM or DER across the rows; for
                    // example, NPM values of 12.5 and -30 give 30.
                    maxRatio  = Math.max(Math.abs(npm[c]), maxRatio);
                    maxRatio  = Math.max(Math.abs(der[c]), maxRatio);
                    c++;
                }

                // The percent scale is at least 999.9, so in this layout maxRatio only matters if
                // it exceeds that value.
                maxPct    = Math.max(999.9, maxRatio);

                // value1 is the NetIncome array and value2 is the Revenue array, so the first
                // series and legend are net income. The same ordering is used by the income charts
                // in the "IS" layout.
                record = new StockFinancialRecord();
                record.type         = "IS";
                record.title        = "Income Statement";
                record.curr         = curr;
                record.count        = c;
                record.year         = year;
                record.month        = month;
                record.valueCount   = 2;
                record.value1       = value2;
                record.value2       = value1;
                record.valueColor1  = Color.parseColor("#0000FF");
                record.valueColor2  = Color.parseColor("#DD38CC");
                record.valueLegend1 = "Net Income";
                record.valueLegend2 = "Revenue";
                record.percentCount = 1;
                record.percent1     = npm;
                record.percentColor1= Color.parseColor("#289500");
                record.percentLegend1 = "Net Profit Margin (NPM)";
                records.add(record);

                // The series are ordered Equity, Liabilities, Assets, the reverse of the read
                // order; legends and colours follow that order.
                record = new StockFinancialRecord();
                record.type         = "BS";
                record.title        = "Balance Sheet";
                record.curr         = curr;
                record.count        = c;
                record.year         = year;
                record.month        = month;
                record.valueCount   = 3;
                record.value1       = value5;
                record.value2       = value4;
                record.value3       = value3;
                record.valueColor1  = Color.parseColor("#A8A800");
                record.valueColor2  = Color.parseColor("#FF0000");
                record.valueColor3  = Color.parseColor("#0449C8");
                record.valueLegend1 = "Equity";
                record.valueLegend2 = "Liabilities";
                record.valueLegend3 = "Assets";
                record.percentCount = 1;
                record.percent1     = der;
                record.percentColor1 = Color.parseColor("#00A5A5");
                record.newLinePercent1 = true;
                record.percentLegend1 = "Debt Equity Ratio (DER)";
                records.add(record);

                // Only the cash-flow records assign netchange. With eight slots it makes the chart
                // taller in the drawing loop below.
                record = new StockFinancialRecord();
                record.type         = "CF";
                record.title        = "Cash Flow";
                record.curr         = curr;
                record.count        = c;
                record.year         = year;
                record.month        = month;
                record.valueCount   = 3;
                record.value1       = operating;
                record.value2       = investing;
                record.value3       = financing;
                record.valueColor1  = Color.parseColor("#8B00F5");
                record.valueColor2  = Color.parseColor("#489A09");
                record.valueColor3  = Color.parseColor("#0D7AD9");
                record.valueLegend1 = "Operating";
                record.valueLegend2 = "Investing";
                record.valueLegend3 = "Financing";
                record.percentCount = 1;
                record.percent1     = cashend;
                record.percentColor1= Color.parseColor("#FC5A62");
                record.newLinePercent1 = true;
                record.percentLegend1 = "Cash Reserve";
                record.netchange     = netchange;
                records.add(record);

                // The yearly variant adds an earnings chart from the second group, so "Y" replies
                // must carry at least two groups and "Q" replies need only one.
                if (period.equals("Y"))
                {
                    item  = items.getJSONObject(1);
                    curr  = item.getString("CURR");
                    data  = item.getJSONArray("DATA");
                    year  = new String[] {"", "", "", "", "", "", "", ""};
                    dps   = new double[] {0, 0, 0, 0, 0, 0, 0, 0};
                    eps   = new double[] {0, 0, 0, 0, 0, 0, 0, 0};
                    dpr   = new double[] {0, 0, 0, 0, 0, 0, 0, 0};
                    c     = 0;
                    for (int i = 0 ; i < data.length() ; i++)
                    {
                        item      = data.getJSONObject(i);
                        year[c]   = item.getString("Year");
                        dps[c]    = item.getDouble("DPS");
                        eps[c]    = item.getDouble("EPS");
                        dpr[c]    = item.getDouble("DPR");
                        // DPS and EPS feed the shared value scale and DPR feeds the percent scale,
                        // which has already been floored at 999.9 above.
                        maxValue  = Math.max(Math.abs(dps[c]), maxValue);
                        maxValue  = Math.max(Math.abs(eps[c]), maxValue);
                        maxPct    = Math.max(Math.abs(dpr[c]), maxPct);
                        c++;
                    }

                    record = new StockFinancialRecord();
                    record.type         = "E";
                    record.title        = "Earnings";
                    record.curr         = curr;
                    record.count        = c;
                    record.year         = year;
                    record.valueCount   = 2;
                    record.value1       = dps;
                    record.value2       = eps;
                    record.valueColor1  = Color.parseColor("#A8A800");
                    record.valueColor2  = Color.parseColor("#DD38CC");
                    record.valueLegend1 = "Dividend Per Share (DPS)";
                    record.valueLegend2 = "Earnings Per Share (EPS)";
                    record.percentCount = 1;
                    record.percent1     = dpr;
                    record.percentColor1= Color.parseColor("#0000FF");
                    record.newLinePercent1 = true;
                    record.percentLegend1 = "Dividend Payout Ratio (DPR)";
                    records.add(record);
                }
            }
            else if (period.equals("IS"))
            {
                // Income-statement layout: group 0 gives the quarterly chart and group 1 gives the
                // annual chart. Both feed NPM into one maxPct, so both charts share a percent
                // scale.
                item   = items.getJSONObject(0);
                curr   = item.getString("CURR");
                data   = item.getJSONArray("DATA");
                year   = new String[] {"", "", "", "", "", "", "", ""};
                month  = new String[] {"", "", "", "", "", "", "", ""};
                value1 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // NetIncome Net Income
                value2 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Revenue   Revenue
                pct1   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // NPM       NPM
                c      = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    month[c]  = item.getString("Month");
                    value1[c] = item.getLong("NetIncome");
                    value2[c] = item.getLong("Revenue");
                    pct1[c]   = item.getDouble("NPM");
                    maxPct    = Math.max(Math.abs(pct1[c]), maxPct);
                    c++;
                }

                record = new StockFinancialRecord();
                record.type         = "IS";
                record.title        = "Quarterly";
                record.curr         = curr;
                record.count        = c;
                record.year         = year;
                record.month        = month;
                record.valueCount   = 2;
                record.value1       = value1;
                record.value2       = value2;
                record.valueColor1  = Color.parseColor("#0000FF");
                record.valueColor2  = Color.parseColor("#DD38CC");
                record.valueLegend1 = "Net Income";
                record.valueLegend2 = "Revenue";
                record.percentCount = 1;
                record.percent1     = pct1;
                record.percentColor1= Color.parseColor("#289500");
                record.percentLegend1 = "Net Profit Margin (NPM)";
                records.add(record);

                // The annual loop never reads Month, so this fresh month array stays all "" and
                // the annual chart gets only year labels.
                item  = items.getJSONObject(1);
                curr  = item.getString("CURR");
                data  = item.getJSONArray("DATA");
                year  = new String[] {"", "", "", "", "", "", "", ""};
                month = new String[] {"", "", "", "", "", "", "", ""};
                value1= new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // NetIncome Net Income
                value2= new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Revenue   Revenue
                pct1  = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // NPM       NPM
                c     = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    value1[c] = item.getLong("NetIncome");
                    value2[c] = item.getLong("Revenue");
                    pct1[c]   = item.getDouble("NPM");
                    maxPct    = Math.max(Math.abs(pct1[c]), maxPct);
                    c++;
                }

                record = new StockFinancialRecord();
                record.type         = "IS";
                record.title        = "Annual";
                record.curr         = curr;
                record.count        = c;
                record.year         = year;
                record.month        = month;
                record.valueCount   = 2;
                record.value1       = value1;
                record.value2       = value2;
                record.valueColor1  = Color.parseColor("#0000FF");
                record.valueColor2  = Color.parseColor("#DD38CC");
                record.valueLegend1 = "Net Income";
                record.valueLegend2 = "Revenue";
                record.percentCount = 1;
                record.percent1     = pct1;
                record.percentColor1= Color.parseColor("#289500");
                record.percentLegend1 = "Net Profit Margin (NPM)";
                records.add(record);
            }
            else if (period.equals("CF"))
            {
                // Cash-flow layout: quarterly from group 0 and annual from group 1. Net change is
                // carried separately as netchange, and the year-end cash balance is drawn as the
                // percent-style series.
                item   = items.getJSONObject(0);
                curr   = item.getString("CURR");
                data   = item.getJSONArray("DATA");
                year   = new String[] {"", "", "", "", "", "", "", ""};
                month  = new String[] {"", "", "", "", "", "", "", ""};
                value1 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Operating Operating
                value2 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Investing Investing
                value3 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Financing Financing
                value4 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // NetChange Net Change
                value5 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // CashEnd   Cash Reserve
                c      = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    month[c]  = item.getString("Month");
                    value1[c] = item.getLong("Operating");
                    value2[c] = item.getLong("Investing");
                    value3[c] = item.getLong("Financing");
                    value4[c] = item.getLong("NetChange");
                    value5[c] = item.getLong("CashEnd");
                    c++;
                }

                record = new StockFinancialRecord();
                record.type         = "CF";
                record.title        = "Quarterly";
                record.curr         = curr;
                record.count        = c;
                record.year         = year;
                record.month        = month;
                record.valueCount   = 3;
                record.value1       = value1;
                record.value2       = value2;
                record.value3       = value3;
                record.valueColor1  = Color.parseColor("#8B00F5");
                record.valueColor2  = Color.parseColor("#489A09");
                record.valueColor3  = Color.parseColor("#0D7AD9");
                record.valueLegend1 = "Operating";
                record.valueLegend2 = "Investing";
                record.valueLegend3 = "Financing";
                record.percentCount = 1;
                record.percent1     = value5;
                record.percentColor1= Color.parseColor("#FC5A62");
                record.newLinePercent1 = true;
                record.percentLegend1 = "Cash Reserve";
                record.netchange     = value4;
                records.add(record);

                // Same fields as the quarterly pass but without Month, so the annual chart's month
                // array stays blank.
                item   = items.getJSONObject(1);
                curr   = item.getString("CURR");
                data   = item.getJSONArray("DATA");
                year   = new String[] {"", "", "", "", "", "", "", ""};
                month  = new String[] {"", "", "", "", "", "", "", ""};
                value1 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Operating Operating
                value2 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Investing Investing
                value3 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Financing Financing
                value4 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // NetChange Net Change
                value5 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // CashEnd   Cash Reserve
                c      = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    value1[c] = item.getLong("Operating");
                    value2[c] = item.getLong("Investing");
                    value3[c] = item.getLong("Financing");
                    value4[c] = item.getLong("NetChange");
                    value5[c] = item.getLong("CashEnd");
                    c++;
                }

                record = new StockFinancialRecord();
                record.type         = "CF";
                record.title        = "Annual";
                record.curr         = curr;
                record.count        = c;
                record.year         = year;
                record.month        = month;
                record.valueCount   = 3;
                record.value1       = value1;
                record.value2       = value2;
                record.value3       = value3;
                record.valueColor1  = Color.parseColor("#8B00F5");
                record.valueColor2  = Color.parseColor("#489A09");
                record.valueColor3  = Color.parseColor("#0D7AD9");
                record.valueLegend1 = "Operating";
                record.valueLegend2 = "Investing";
                record.valueLegend3 = "Financing";
                record.percentCount = 1;
                record.percent1     = value5;
                record.percentColor1= Color.parseColor("#FC5A62");
                record.newLinePercent1 = true;
                record.percentLegend1 = "Cash Reserve";
                record.netchange     = value4;
                records.add(record);

                // Neither cash-flow loop updates maxPct; it is fixed at 999.9 for both charts.
                maxPct = 999.9;
            }
            else if (period.equals("BS"))
            {
                // Balance-sheet layout: value1, value2 and value3 hold Asset, Liability and Equity
                // in read order and are reversed when assigned to the record.
                item   = items.getJSONObject(0);
                curr   = item.getString("CURR");
                data   = item.getJSONArray("DATA");
                year   = new String[] {"", "", "", "", "", "", "", ""};
                month  = new String[] {"", "", "", "", "", "", "", ""};
                value1 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Asset
                value2 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Liability
                value3 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Equity
                pct1   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // DER
                c      = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    month[c]  = item.getString("Month");
                    value1[c] = item.getLong("Asset");
                    value2[c] = item.getLong("Liability");
                    value3[c] = item.getLong("Equity");
                    pct1[c]   = item.getDouble("DER");
                    maxPct    = Math.max(Math.abs(pct1[c]), maxPct);
                    c++;
                }

                record = new StockFinancialRecord();
                record.type         = "BS";
                record.title        = "Quarterly";
                record.curr         = curr;
                record.count        = c;
                record.year         = year;
                record.month        = month;
                record.valueCount   = 3;
                // value3 (Equity) becomes series 1 and value1 (Assets) becomes series 3, matching
                // the combined layout's balance-sheet chart.
                record.value1       = value3;
                record.value2       = value2;
                record.value3       = value1;
                record.valueColor1  = Color.parseColor("#A8A800");
                record.valueColor2  = Color.parseColor("#FF0000");
                record.valueColor3  = Color.parseColor("#0449C8");
                record.valueLegend1 = "Equity";
                record.valueLegend2 = "Liabilities";
                record.valueLegend3 = "Assets";
                record.percentCount = 1;
                record.percent1     = pct1;
                record.percentColor1= Color.parseColor("#00A5A5");
                record.newLinePercent1 = true;
                record.percentLegend1 = "Debt Equity Ratio (DER)";
                records.add(record);

                // The annual DER values keep raising the same maxPct started by the quarterly
                // pass, so both charts share the larger ratio range.
                item   = items.getJSONObject(1);
                curr   = item.getString("CURR");
                data   = item.getJSONArray("DATA");
                year   = new String[] {"", "", "", "", "", "", "", ""};
                month  = new String[] {"", "", "", "", "", "", "", ""};
                value1 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Asset
                value2 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Liability
                value3 = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Equity
                pct1   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // DER
                c      = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    value1[c] = item.getLong("Asset");
                    value2[c] = item.getLong("Liability");
                    value3[c] = item.getLong("Equity");
                    pct1[c]   = item.getDouble("DER");
                    maxPct    = Math.max(Math.abs(pct1[c]), maxPct);
                    c++;
                }

                record = new StockFinancialRecord();
                record.type         = "BS";
                record.title        = "Annual";
                record.curr         = curr;
                record.count        = c;
                record.year         = year;
                record.month        = month;
                record.valueCount   = 3;
                record.value1       = value3;
                record.value2       = value2;
                record.value3       = value1;
                record.valueColor1  = Color.parseColor("#A8A800");
                record.valueColor2  = Color.parseColor("#FF0000");
                record.valueColor3  = Color.parseColor("#0449C8");
                record.valueLegend1 = "Equity";
                record.valueLegend2 = "Liabilities";
                record.valueLegend3 = "Assets";
                record.percentCount = 1;
                record.percent1     = pct1;
                record.percentColor1= Color.parseColor("#00A5A5");
                record.newLinePercent1 = true;
                record.percentLegend1 = "Debt Equity Ratio (DER)";
                records.add(record);
            }
            else if (period.equals("E"))
            {
                // Standalone earnings chart, built like the yearly variant's fourth chart; only
                // years are read and this branch never assigns record.month.
                item  = items.getJSONObject(0);
                curr  = item.getString("CURR");
                data  = item.getJSONArray("DATA");
                year  = new String[] {"", "", "", "", "", "", "", ""};
                dps   = new double[] {0, 0, 0, 0, 0, 0, 0, 0};
                eps   = new double[] {0, 0, 0, 0, 0, 0, 0, 0};
                dpr   = new double[] {0, 0, 0, 0, 0, 0, 0, 0};
                c     = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    eps[c]   = item.getDouble("EPS");
                    dps[c]    = item.getDouble("DPS");
                    dpr[c]    = item.getDouble("DPR");
                    maxValue  = Math.max(Math.abs(eps[c]), maxValue);
                    maxValue  = Math.max(Math.abs(dps[c]), maxValue);
                    maxPct    = Math.max(Math.abs(dpr[c]), maxPct);
                    c++;
                }

                record = new StockFinancialRecord();
                record.type         = "E";
                record.title        = "Earnings";
                record.curr         = curr;
                record.count        = c;
                record.year         = year;
                record.valueCount   = 2;
                record.value1       = dps;
                record.value2       = eps;
                record.valueColor1  = Color.parseColor("#A8A800");
                record.valueColor2  = Color.parseColor("#DD38CC");
                record.valueLegend1 = "Dividend Per Share (DPS)";
                record.valueLegend2 = "Earnings Per Share (EPS)";
                record.percentCount = 1;
                record.percent1     = dpr;
                record.percentColor1= Color.parseColor("#0000FF");
                record.newLinePercent1 = true;
                record.percentLegend1 = "Dividend Payout Ratio (DPR)";
                records.add(record);
            }
            else if (period.equals("P"))
            {
                // Profitability layout: no CURR is read and curr is set to "", since every series
                // here is a ratio. All three margins go into maxValue.
                item   = items.getJSONObject(0);
                data   = item.getJSONArray("DATA");
                year   = new String[] {"", "", "", "", "", "", "", ""};
                pct1   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // GPM
                pct2   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // OPM
                der    = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // NPM
                c      = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    pct1[c]   = item.getDouble("GPM");
                    pct2[c]   = item.getDouble("OPM");
                    der[c]    = item.getDouble("NPM");
                    maxValue  = Math.max(Math.abs(pct1[c]), maxValue);
                    maxValue  = Math.max(Math.abs(pct2[c]), maxValue);
                    maxValue  = Math.max(Math.abs(der[c]),  maxValue);
                    c++;
                }

                // der holds NPM in this branch. Colour and legend for a third series are set ahead
                // of time so that only valueCount and value3 need changing if GPM turns out to be
                // present.
                record = new StockFinancialRecord();
                record.type         = "P";
                record.title        = "Profitability I";
                record.curr         = "";
                record.count        = c;
                record.year         = year;
                record.valueCount   = 2;
                record.value1       = der;
                record.value2       = pct2;
                record.valueColor1  = Color.parseColor("#0066CC");
                record.valueColor2  = Color.parseColor("#DF6501");
                record.valueColor3  = Color.parseColor("#DD38CC");
                record.newLineValue3 = true;
                record.valueLegend1 = "Net Profit Margin (NPM)";
                record.valueLegend2 = "Operating Profit Margin (OPM)";
                record.valueLegend3 = "Gross Profit Margin (GPM)";
                records.add(record);
                // GPM is only shown when at least one value is present
                for (double m : pct1)
                {
                    // The record is already in the list, so updating it here still affects the
                    // chart. Every non-zero GPM value repeats the same two assignments, and an
                    // all-zero GPM series leaves the chart at two series.
                    if (m != 0)
                    {
                        record.valueCount = 3;
                        record.value3     = pct1;
                    }
                }

                // Second profitability group: ROA and ROE join the same maxValue as the margins,
                // so both profitability charts share one scale, while DER drives maxPct.
                item   = items.getJSONObject(1);
                data   = item.getJSONArray("DATA");
                year   = new String[] {"", "", "", "", "", "", "", ""};
                pct1   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // DER
                pct2   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // ROA
                der    = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // ROE
                c      = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    pct1[c]   = item.getDouble("DER");
                    pct2[c]   = item.getDouble("ROA");
                    der[c]    = item.getDouble("ROE");
                    maxValue  = Math.max(Math.abs(pct2[c]), maxValue);
                    maxValue  = Math.max(Math.abs(der[c]), maxValue);
                    maxPct    = Math.max(Math.abs(pct1[c]),  maxPct);
                    c++;
                }

                record = new StockFinancialRecord();
                record.type         = "P";
                record.title        = "Profitability II";
                record.curr         = "";
                record.count        = c;
                record.year         = year;
                record.valueCount   = 2;
                record.value1       = pct2;
                record.value2       = der;
                record.valueColor1  = Color.parseColor("#FF0000");
                record.valueColor2  = Color.parseColor("#289500");
                record.valueLegend1 = "Return on Assets (ROA)";
                record.valueLegend2 = "Return on Equity (ROE)";
                record.percentCount = 1;
                record.percent1     = pct1;
                record.percentColor1= Color.parseColor("#00A5A5");
                record.newLinePercent1 = true;
                record.percentLegend1 = "Debt Equity Ratio (DER)";
                records.add(record);
            }
            else if (period.startsWith("G"))
            {
                // Growth layouts, named "G" plus a season digit: groups 0 and 1 give two YoY
                // growth charts, and group 2 gives the per-metric growth tables with running
                // cumulative totals.
                StockFinancialGrowthRecord financialGrowthRecord;
                item   = items.getJSONObject(0);
                data   = item.getJSONArray("DATA");
                year   = new String[] {"", "", "", "", "", "", "", ""};
                pct1   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Revenue
                pct2   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // Net Income
                c      = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    pct1[c]   = item.getDouble("RevenuePct");
                    pct2[c]   = item.getDouble("NetIncomePct");
                    maxValue  = Math.max(Math.abs(pct1[c]), maxValue);
                    maxValue  = Math.max(Math.abs(pct2[c]), maxValue);
                    c++;
                }

                // These growth charts are only drawn when the stored growth selection is 4;
                // otherwise only the tables appear.
                record = new StockFinancialRecord();
                record.type         = "G";
                record.title        = "YoY Growth I";
                record.curr         = "";
                record.count        = c;
                record.year         = year;
                record.valueCount   = 2;
                record.value1       = pct1;
                record.value2       = pct2;
                record.valueColor1  = Color.parseColor("#A6172F");
                record.valueColor2  = Color.parseColor("#F5951C");
                record.valueLegend1  = "Revenue";
                record.valueLegend2  = "Net Income";
                records.add(record);

                item   = items.getJSONObject(1);
                data   = item.getJSONArray("DATA");
                year   = new String[] {"", "", "", "", "", "", "", ""};
                pct1   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // EPS
                pct2   = new double[] {0, 0, 0, 0, 0, 0, 0, 0}; // DPS
                c      = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    year[c]   = item.getString("Year");
                    pct1[c]   = item.getDouble("EPSPct");
                    pct2[c]   = item.getDouble("DPSPct");
                    maxValue  = Math.max(Math.abs(pct1[c]), maxValue);
                    maxValue  = Math.max(Math.abs(pct2[c]), maxValue);
                    c++;
                }

                record = new StockFinancialRecord();
                record.type         = "G";
                record.title        = "YoY Growth II";
                record.curr         = "";
                record.count        = c;
                record.year         = year;
                record.valueCount   = 2;
                record.value1       = pct1;
                record.value2       = pct2;
                record.valueColor1  = Color.parseColor("#732168");
                record.valueColor2  = Color.parseColor("#67811C");
                record.valueLegend1  = "Earnings Per Share (EPS)";
                record.valueLegend2  = "Dividend Per Share (DPS)";
                records.add(record);

                // Group 2 is read twice: the first pass finds the scale maxima, and the second
                // builds the table rows so each row can carry the final maxima.
                item     = items.getJSONObject(2);
                data     = item.getJSONArray("DATA");
                double   total_revenue  = 0;
                double   total_netincome= 0;
                double   total_eps      = 0;
                double   total_dps      = 0;
                double   max_revenue    = 0;
                double   max_revenue_c  = 0;
                double   max_netincome  = 0;
                double   max_netincome_c= 0;
                double   max_eps        = 0;
                double   max_eps_c      = 0;
                double   max_dps        = 0;
                double   max_dps_c      = 0;
                double   max_total      = 0; // largest single value over all series
                double   max_total_c    = 0; // largest cumulative value over all series
                // Season is everything after the leading "G"; for example, "G4" gives "4" and "G5"
                // gives "5".
                String season = period.substring(1);
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    double rev = item.getDouble("RevenuePct");
                    double profit = item.getDouble("NetIncomePct");
                    double eps_val = 0;
                    double dps_val = 0;
                    // EPS and DPS growth are read only for season "4"; for other seasons they stay
                    // 0 and those two tables are not shown.
                    if (season.equals("4"))
                    {
                        eps_val = item.getDouble("EPSPct");
                        dps_val = item.getDouble("DPSPct");
                    }
                    // Worked example for RevenuePct values 10, -5, 20: the running total goes 10,
                    // 5, 25, so max_revenue ends at 20 and max_revenue_c ends at 25.
                    total_revenue += rev;
                    max_revenue = Math.max(Math.abs(rev), max_revenue);
                    max_revenue_c = Math.max(Math.abs(total_revenue), max_revenue_c);

                    total_netincome += profit;
                    max_netincome = Math.max(Math.abs(profit), max_netincome);
                    max_netincome_c = Math.max(Math.abs(total_netincome), max_netincome_c);

                    total_eps += eps_val;
                    max_eps = Math.max(Math.abs(eps_val), max_eps);
                    max_eps_c = Math.max(Math.abs(total_eps), max_eps_c);

                    total_dps += dps_val;
                    max_dps = Math.max(Math.abs(dps_val), max_dps);
                    max_dps_c = Math.max(Math.abs(total_dps), max_dps_c);

                    max_total = Math.max(Math.abs(rev), max_total);
                    max_total = Math.max(Math.abs(profit), max_total);
                    max_total = Math.max(Math.abs(eps_val), max_total);
                    max_total = Math.max(Math.abs(dps_val), max_total);
                    max_total_c = Math.max(Math.abs(total_revenue), max_total_c);
                    max_total_c = Math.max(Math.abs(total_netincome), max_total_c);
                    max_total_c = Math.max(Math.abs(total_eps), max_total_c);
                    max_total_c = Math.max(Math.abs(total_dps), max_total_c);
                }

                // Both overall maxima are floored at 99.99, so small growth values never stretch
                // to fill the whole scale.
                if (max_total < 99.99)   max_total = 99.99;
                if (max_total_c < 99.99) max_total_c = 99.99;

                // All four adapters are created on every growth reply, even when EPS and DPS
                // tables will not be shown.
                StockFinancialGrowthAdapter rev_growth_adapter = new  StockFinancialGrowthAdapter(stockFinancialFragment.stockActivity, R.layout.financial_growth_item);
                StockFinancialGrowthAdapter profit_growth_adapter = new  StockFinancialGrowthAdapter(stockFinancialFragment.stockActivity, R.layout.financial_growth_item);
                StockFinancialGrowthAdapter eps_growth_adapter = new  StockFinancialGrowthAdapter(stockFinancialFragment.stockActivity, R.layout.financial_growth_item);
                StockFinancialGrowthAdapter dps_growth_adapter = new  StockFinancialGrowthAdapter(stockFinancialFragment.stockActivity, R.layout.financial_growth_item);
                // Totals are reset so the second pass recomputes the same running sums, this time
                // attaching each sum to its row.
                total_revenue   = 0;
                total_netincome = 0;
                total_eps       = 0;
                total_dps       = 0;
                for (int i = 0 ; i < data.length() ; i++)
                {
                    item      = data.getJSONObject(i);
                    double rev = item.getDouble("RevenuePct");
                    double profit = item.getDouble("NetIncomePct");
                    double eps_val = 0;
                    double dps_val = 0;
                    if (season.equals("4"))
                    {
                        eps_val = item.getDouble("EPSPct");
                        dps_val = item.getDouble("DPSPct");
                    }

                    total_revenue += rev;
                    total_netincome += profit;
                    total_eps += eps_val;
                    total_dps += dps_val;

                    // Each row carries its own percent, its running sum, the metric's own maxima
                    // and the overall maxima, so the adapter can scale bars per metric or across
                    // all metrics.
                    financialGrowthRecord = new StockFinancialGrowthRecord();
                    financialGrowthRecord.year = item.getString("Year");
                    // Quarter labels are added only for season "5"; other seasons show the year
                    // alone.
                    if (season.equals("5"))
                        financialGrowthRecord.quarter  = "Q" + item.getString("Quarter");
                    financialGrowthRecord.pct = rev;
                    financialGrowthRecord.cum_pct = total_revenue;
                    financialGrowthRecord.maxPct = max_revenue;
                    financialGrowthRecord.maxCum_pct = max_revenue_c;
                    financialGrowthRecord.maxTot_pct = max_total;
                    financialGrowthRecord.maxTotCum_pct = max_total_c;
                    // Inserting at index 0 reverses the order, so the last JSON row, holding the
                    // full cumulative total, ends up first; with the example above the rows read
                    // 20/25, -5/5, 10/10.
                    rev_growth_adapter.records.add(0, financialGrowthRecord);

                    financialGrowthRecord = new StockFinancialGrowthRecord();
                    financialGrowthRecord.year = item.getString("Year");
                    if (season.equals("5"))
                        financialGrowthRecord.quarter  = "Q" + item.getString("Quarter");
                    financialGrowthRecord.pct = profit;
                    financialGrowthRecord.cum_pct = total_netincome;
                    financialGrowthRecord.maxPct = max_netincome;
                    financialGrowthRecord.maxCum_pct = max_netincome_c;
                    financialGrowthRecord.maxTot_pct = max_total;
                    financialGrowthRecord.maxTotCum_pct = max_total_c;
                    profit_growth_adapter.records.add(0, financialGrowthRecord);

                    // EPS and DPS rows never get a quarter label; they are only displayed for
                    // season "4".
                    financialGrowthRecord = new StockFinancialGrowthRecord();
                    financialGrowthRecord.year = item.getString("Year");
                    financialGrowthRecord.pct = eps_val;
                    financialGrowthRecord.cum_pct = total_eps;
                    financialGrowthRecord.maxPct = max_eps;
                    financialGrowthRecord.maxCum_pct = max_eps_c;
                    financialGrowthRecord.maxTot_pct = max_total;
                    financialGrowthRecord.maxTotCum_pct = max_total_c;
                    eps_growth_adapter.records.add(0, financialGrowthRecord);

                    financialGrowthRecord = new StockFinancialGrowthRecord();
                    financialGrowthRecord.year = item.getString("Year");
                    financialGrowthRecord.pct = dps_val;
                    financialGrowthRecord.cum_pct = total_dps;
                    financialGrowthRecord.maxPct = max_dps;
                    financialGrowthRecord.maxCum_pct = max_dps_c;
                    financialGrowthRecord.maxTot_pct = max_total;
                    financialGrowthRecord.maxTotCum_pct = max_total_c;
                    dps_growth_adapter.records.add(0, financialGrowthRecord);
                }

                // The add order must match growthTitleArr, because titles are picked by position
                // in this list.
                financialGrowths.add(rev_growth_adapter);
                financialGrowths.add(profit_growth_adapter);
                if (season.equals("4"))
                {
                    financialGrowths.add(eps_growth_adapter);
                    financialGrowths.add(dps_growth_adapter);
                }

            }

            // The old content is removed only after parsing has succeeded; a parse failure leaves
            // the previous views in place.
            LinearLayout financial_content = this.parentView.findViewById(R.id.stock_financial_content);
            financial_content.removeAllViews();
            Context context = this.parentView.getContext();

            // Each data row adds one record to every adapter, so all adapters have the same size;
            // any non-empty adapter means all of them can safely be read at index 0 below.
            boolean hasGrowth = false;
            if (period.startsWith("G"))
            {
                for (int i = 0 ; i < financialGrowths.size() ; i++)
                {
                    if (((StockFinancialGrowthAdapter)financialGrowths.get(i)).records.size() > 0)
                    {
                        hasGrowth = true;
                        break;
                    }
                }

                if (hasGrowth)
                {
                    // The header row is a horizontal strip of period buttons, later placed at the
                    // left of a RelativeLayout with the switch on the right.
                    LinearLayout growth_header = new LinearLayout(context);
                    growth_header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    for (int i = 0; i < this.growthPeriod.length; i++) {
                        Button button = new Button(context);
                        button.setPadding(0, 0, 0, 0);
                        button.setBackgroundColor(ContextCompat.getColor(context, R.color.spinner_bg));
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        button.setText(this.growthPeriod[i]);
                        button.setTag(i);
                        button.setAllCaps(false);
                        // Each button is as wide as its measured label plus 20 dp and 30 dp high;
                        // this must run after setText and setTextSize so the paint measures the
                        // final text.
                        button.setLayoutParams(new LinearLayout.LayoutParams((int) button.getPaint().measureText(this.growthPeriod[i]) + convertToPx(20), convertToPx(30)));
                        growth_header.addView(button);

                        // Buttons after index 0 report their tag index to the fragment, which
                        // handles the new selection.
                        if (i > 0) {
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    stockFinancialFragment.growthClick(parentView, (Integer) v.getTag());
                                }
                            });
                        } else if (Application1.getInstance().stock_financial_growth < this.growthPeriod.length) {
                            // The "YoY :" label is highlighted whenever the stored selection is
                            // below 5, marking the YoY group as active alongside the selected
                            // period button.
                            button.setBackgroundColor(ContextCompat.getColor(context, R.color.chart));
                            button.setTextColor(Color.WHITE);
                        }

                        // The button whose index equals the stored selection is highlighted; a
                        // selection of 5 highlights only the QoQ button added next.
                        if (Application1.getInstance().stock_financial_growth == i) {
                            button.setBackgroundColor(ContextCompat.getColor(context, R.color.chart));
                            button.setTextColor(Color.WHITE);
                        }
                    }

                    // The QoQ button is kept apart from the YoY group by a 10 dp left margin. Its
                    // tag is growthPeriod.length, which is 5, and the same value later switches
                    // titles to quarter-on-quarter.
                    Button button = new Button(context);
                    button.setPadding(0, 0, 0, 0);
                    button.setBackgroundColor(ContextCompat.getColor(context, R.color.spinner_bg));
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    button.setText("QoQ");
                    button.setTag(this.growthPeriod.length);
                    button.setAllCaps(false);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int) button.getPaint().measureText(button.getText() + "") + convertToPx(20), convertToPx(30));
                    ll.leftMargin = convertToPx(10);
                    button.setLayoutParams(ll);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stockFinancialFragment.growthClick(parentView, (Integer) v.getTag());
                        }
                    });

                    growth_header.addView(button);
                    if (Application1.getInstance().stock_financial_growth == this.growthPeriod.length) {
                        button.setBackgroundColor(ContextCompat.getColor(context, R.color.chart));
                        button.setTextColor(Color.WHITE);
                    }

                    // The switch toggles the tables between per-period percentages and cumulative
                    // totals; thumb and track are tinted per checked state.
                    final SwitchCompat pctSwitch = new SwitchCompat(context);
                    int color = ContextCompat.getColor(context, R.color.chart);
                    // Alpha 77 of 255 is about 30 percent, giving a faded version of the chart
                    // colour for the checked track; the unchecked track uses black at the same
                    // alpha.
                    int alpha30 = Color.argb(77, Color.red(color), Color.green(color), Color.blue(color));
                    int[][] thumb_states = new int[][]{
                            {android.R.attr.state_checked}, // checked
                            new int[]{}                     // unchecked
                    };
                    int[] thumbColors = new int[]{
                            color,
                            (Color.WHITE)
                    };
                    DrawableCompat.setTintList(pctSwitch.getThumbDrawable(), new ColorStateList(thumb_states, thumbColors));
                    int[] trackColors = new int[]{
                            alpha30,
                            Color.parseColor("#4D000000")
                    };
                    DrawableCompat.setTintList(pctSwitch.getTrackDrawable(), new ColorStateList(thumb_states, trackColors));
                    // Checked means percent mode, and any stored value other than 1 counts as
                    // percent mode.
                    pctSwitch.setChecked(Application1.getInstance().stock_financial_growth_cum != 1);
                    // The listener runs after the checked state has changed, so isChecked gives
                    // the new mode. It updates the global flag, saves it, then refreshes the
                    // existing tables without reloading data.
                    pctSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String title = "";
                            boolean showCum = false;
                            if (pctSwitch.isChecked()) {
                                // pct on
                                title = (Application1.getInstance().stock_financial_growth == 5) ? "Quarter-on-Quarter(%)" : "Year-on-Year(%)";
                                showCum = false;
                                Application1.getInstance().stock_financial_growth_cum = 0;
                            } else {
                                title = "Cumulative";
                                showCum = true;
                                Application1.getInstance().stock_financial_growth_cum = 1;
                            }

                            // The new mode is written under the prefs_financial_growth_cum key in
                            // the prefs_financial file, so the choice survives a restart.
                            SharedPreferences prefs = stockFinancialFragment.stockActivity.getSharedPreferences(
                                    stockFinancialFragment.getString(R.string.prefs_financial), Context.MODE_PRIVATE);
                            stockFinancialFragment.preferencesDataSource.putValue(prefs, stockFinancialFragment.getString(R.string.prefs_financial_growth_cum), Application1.getInstance().stock_financial_growth_cum, true);

                            // Every stored growth view is refreshed, including any added by
                            // earlier replies handled by this same instance.
                            for (View growthView : growthViewData) {
                                ((TextView) growthView.findViewById(R.id.growth_pct_title)).setText(title);
                                ListView listView = (ListView) growthView.findViewById(R.id.growth_view);
                                // Adapters are installed wrapped in HeaderViewAdapter below, so
                                // the growth adapter has to be unwrapped before its flag can be
                                // changed.
                                StockFinancialGrowthAdapter adapter = (StockFinancialGrowthAdapter) ((HeaderViewAdapter) listView.getAdapter()).getWrappedAdapter();
                                adapter.showCumPct = showCum;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

                    // Wrapping the header and switch in a RelativeLayout lets the buttons align
                    // left and the switch align right in one row with 10 dp margins.
                    RelativeLayout relativeLayout = new RelativeLayout(context);
                    LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relativeParams.setMargins(convertToPx(10), convertToPx(10), convertToPx(10), convertToPx(10));
                    relativeLayout.setLayoutParams(relativeParams);
                    relativeLayout.addView(growth_header);
                    RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) growth_header.getLayoutParams();
                    headerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    growth_header.setLayoutParams(headerParams);
                    relativeLayout.addView(pctSwitch);
                    RelativeLayout.LayoutParams switchParams = (RelativeLayout.LayoutParams) pctSwitch.getLayoutParams();
                    switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    pctSwitch.setLayoutParams(switchParams);
                    financial_content.addView(relativeLayout);

                    // Builds one table per adapter, with a 1 dp separator before each table after
                    // the first.
                    for (int i = 0; i < financialGrowths.size(); i++) {
                        if (i > 0) {
                            View separator = new View(context);
                            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertToPx(1));
                            llParams.topMargin = convertToPx(10);
                            llParams.bottomMargin = convertToPx(10);
                            separator.setLayoutParams(llParams);
                            separator.setBackgroundColor(ContextCompat.getColor(context, R.color.separator));
                            financial_content.addView(separator);
                        }
                        LayoutInflater inflater   = stockFinancialFragment.stockActivity.getLayoutInflater();
                        // Because a non-null root is passed, inflate attaches the layout to that
                        // new LinearLayout and returns the wrapper, so growth is the wrapper and
                        // the lookups below search inside it.
                        View growth = inflater.inflate(R.layout.table_financial_growth, new LinearLayout(stockFinancialFragment.getActivity()));
                        financial_content.addView(growth);
                        growthViewData.add(growth);

                        StockFinancialGrowthAdapter adapter = (StockFinancialGrowthAdapter) financialGrowths.get(i);
                        ListView listView = growth.findViewById(R.id.growth_view);
                        listView.setFocusable(false);
                        // The header and footer arguments are null, so the wrapper only forwards
                        // to the growth adapter; the switch listener depends on this wrapping to
                        // unwrap it.
                        listView.setAdapter(new HeaderViewAdapter(null, null, adapter));
                        // The display mode comes from the stored flag, so a rebuilt screen keeps
                        // the mode last chosen with the switch.
                        adapter.showCumPct = (Application1.getInstance().stock_financial_growth_cum == 1);
                        adapter.notifyDataSetChanged();


                        TextView textView = growth.findViewById(R.id.growth_title);
                        textView.setText(this.growthTitleArr[i]);
                        textView = growth.findViewById(R.id.growth_pct_title);
                        // The title mirrors the switch listener's choice, so a new render and a
                        // toggle show the same wording.
                        if (Application1.getInstance().stock_financial_growth_cum == 1)
                            textView.setText("Cumulative");
                        else
                            textView.setText(Application1.getInstance().stock_financial_growth == 5 ? "Quarter-on-Quarter(%)" : "Year-on-Year(%)");

                        // The ListView's height is set to fit every row. Only the first row is
                        // measured and all rows are assumed to match it; for example, five rows of
                        // 40 px give 200 px.
                        if (adapter.getCount() > 0) {
                            View item_view = adapter.getView(0, null, listView);
                            int totalHeight;
                            item_view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            totalHeight = item_view.getMeasuredHeight() * adapter.getCount();
                            ViewGroup.LayoutParams params = listView.getLayoutParams();
                            params.height = totalHeight;
                            listView.setLayoutParams(params);
                        }

                        textView = growth.findViewById(R.id.growth_summary_title);
                        // A selection of 5 (QoQ) relabels the summary as quarters; every other
                        // selection says years.
                        if (Application1.getInstance().stock_financial_growth == 5)
                            textView.setText("5-Quarter Cumulative");
                        else
                            textView.setText("5-Year Cumulative");

                        // The colour array is indexed 0 for a positive total, 1 for a negative
                        // total and 2 for exactly zero.
                        int[] colors = this.parentView.getResources().getIntArray(R.array.up_dn_colors);
                        // Because rows were inserted at the front, index 0 holds the last JSON
                        // row, whose cum_pct is the sum over all rows; in the example it is 25.
                        double value = adapter.records.get(0).cum_pct;

                        textView = growth.findViewById(R.id.growth_summary_cumulative);
                        // Formatted to two decimals in the device locale with a percent sign
                        // appended; for example, 25 becomes "25.00%" in an English locale.
                        textView.setText(String.format(Locale.getDefault(), "%.2f", value) + "%");
                        if (value > 0) {
                            textView.setTextColor(colors[0]);
                        } else if (value < 0) {
                            textView.setTextColor(colors[1]);
                        } else {
                            textView.setTextColor(colors[2]);
                        }
                    }
                }
            }

            // Charts are drawn for every non-growth layout, and for growth layouts only when the
            // stored selection is 4.
            if (!period.startsWith("G") || Application1.getInstance().stock_financial_growth == 4)
            {
                if (period.startsWith("G"))
                {
                    // A thicker 5 dp light-grey bar separates the growth tables above from the
                    // growth charts below.
                    View separator = new View(context);
                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertToPx(5));
                    llParams.topMargin = convertToPx(10);
                    llParams.bottomMargin = convertToPx(10);
                    separator.setLayoutParams(llParams);
                    separator.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    financial_content.addView(separator);
                }

                for (int i = 0 ; i < records.size() ; i++)
                {
                    // Records with no rows are skipped, so an empty DATA group adds no chart.
                    if (((StockFinancialRecord)records.get(i)).count > 0)
                    {
                        // The separator is added before any chart whose record index is above
                        // zero.
                        if (i > 0) {
                            View separator = new View(context);
                            separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertToPx(1)));
                            separator.setBackgroundColor(ContextCompat.getColor(context, R.color.separator));
                            financial_content.addView(separator);
                        }

                        // Cash-flow records carry a netchange array and get 450 dp instead of 300
                        // dp; they are the only records here that assign one.
                        int chart_height = (((StockFinancialRecord) records.get(i)).netchange.length > 0) ? 450 : 300;
                        StockFinancialChart stockFinancialChart = new StockFinancialChart(context);
                        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertToPx(chart_height));
                        llParams.topMargin = convertToPx(10);
                        llParams.bottomMargin = convertToPx(20);
                        stockFinancialChart.setLayoutParams(llParams);
                        financial_content.addView(stockFinancialChart);
                        // Every chart gets the same maxValue and maxPct, the shared scales built
                        // while parsing.
                        stockFinancialChart.draw(maxValue, maxPct, ((StockFinancialRecord) records.get(i)));
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // Any failure during parsing or view building is only logged, and the method continues
            // to the completion callback.
            e.printStackTrace();
        }

        // Completion is reported only when the caller is not still loading, and it runs whether or
        // not parsing succeeded.
        if (!loading) stockFinancialFragment.loadingFinished(this.parentView);
    }

    /**
     * Converts dp to whole pixels using the screen density, rounding to nearest by adding 0.5
     * before truncating; for example, 10 dp at density 2.625 gives 26.25 + 0.5, truncated to 26.
     */
    private int convertToPx(int dp)
    {
        Resources resources = this.parentView.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * Errors are passed to the fragment together with the parent view, so the fragment can show
     * them in the same place the results would have appeared.
     */
    @Override
    public void requestError(String message) {
        this.stockFinancialFragment.requestError(this.parentView, message);
    }
}
