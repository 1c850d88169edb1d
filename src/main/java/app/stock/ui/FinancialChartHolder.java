package app.stock.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.tasks.NumberFormatter;
import app.ui.ClickDispatcher;
import app.ui.EmptyListAdapter;
import app.ui.QuoteParseTask;
import app.ui.ResponseHandler;
import app.ui.RetryingPostTask;
import app.util.FormatUtil;
import chart.ReportChartView;
import rti.business.R;

/**
 * Financial statements tab (SpinnerSettingsFragment): requests the statements of the period chosen in the
 * spinner (growth periods: Q1..Q4 year-on-year, QoQ) and draws them as report charts and growth tables.
 */
public final class FinancialChartHolder implements ResponseHandler {

    // period codes in the order of the spinner's entries (R.array.financial_periods)
    private static final String[] PERIODS = {"Q", "Y", "IS", "BS", "CF", "RATIO", "MARGIN", "G"};

    public final Fragment owner;
    public final View view;
    public final ArrayList<View> inflatedViews = new ArrayList<>();
    public int retryCount;

    private final String[] growthTitles = {"Revenue Growth", "Net Income Growth", "EPS Growth", "DPS Growth"};
    private final String[] growthPeriods = {"YoY :", "Q1", "Q2", "Q3", "Q4"};

    public FinancialChartHolder(Fragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public HashMap buildParams() {
        SpinnerSettingsFragment fragment = (SpinnerSettingsFragment) owner;
        String period = PERIODS[fragment.savedPeriod];
        if (period.equals("G")) {
            period = period + fragment.savedSpinnerIndex;
        }
        HashMap hashMap = new HashMap<>();
        hashMap.put("code", fragment.activity.symbol);
        hashMap.put("period", period);
        return hashMap;
    }

    @Override
    public void reset() {
        this.retryCount = 0;
    }

    @Override
    public void handleStream(RetryingPostTask task, DataInputStream in, boolean newRequest) {
        new Thread(new QuoteParseTask(this, in, task, newRequest, 17)).start();
    }

    @Override
    public void showError(String msg) {
        FormatUtil.setVisibilities(view, 2131297489, 8, 2131297490, 8);
        FormatUtil.showMessage((TextView) view.findViewById(R.id.retry_text), msg, view, 2131297488, 0);
    }

    private static ReportData newReport(String type, String title, String unit, int n) {
        ReportData report = new ReportData();
        report.type = type;
        report.title = title;
        report.unit = unit;
        report.periodLabels = new String[n];
        report.subPeriodLabels = new String[n];
        for (int i = 0; i < n; i++) {
            report.periodLabels[i] = "";
            report.subPeriodLabels[i] = "";
        }
        report.firstValues = new double[n];
        report.secondValues = new double[n];
        report.thirdValues = new double[n];
        report.rightValues = new double[n];
        report.netChangeValues = new double[0];
        report.firstLabel = report.secondLabel = report.thirdLabel = report.rightLabel = "";
        report.netChangeColor = Color.GRAY;
        return report;
    }

    private static void readLabels(ReportData report, JSONArray data) throws Exception {
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            report.periodLabels[i] = item.getString("Year");
            if (!item.isNull("Month")) {
                report.subPeriodLabels[i] = item.getString("Month");
            }
        }
        report.count = data.length();
    }

    private static ReportData incomeReport(String title, String curr, JSONArray data) throws Exception {
        ReportData report = newReport("IS", title, curr, data.length());
        readLabels(report, data);
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            report.firstValues[i] = item.getLong("NetIncome");
            report.secondValues[i] = item.getLong("Revenue");
            report.rightValues[i] = item.getDouble("NPM");
        }
        report.seriesCount = 2;
        report.firstColor = Color.parseColor("#0000FF");
        report.secondColor = Color.parseColor("#DD38CC");
        report.firstLabel = "Net Income";
        report.secondLabel = "Revenue";
        report.rightSeriesCount = 1;
        report.rightColor = Color.parseColor("#289500");
        report.rightLabel = "Net Profit Margin (NPM)";
        return report;
    }

    private static ReportData balanceReport(String title, String curr, JSONArray data) throws Exception {
        ReportData report = newReport("BS", title, curr, data.length());
        readLabels(report, data);
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            report.firstValues[i] = item.getLong("Equity");
            report.secondValues[i] = item.getLong("Liability");
            report.thirdValues[i] = item.getLong("Asset");
            report.rightValues[i] = item.getDouble("DER");
        }
        report.seriesCount = 3;
        report.firstColor = Color.parseColor("#A8A800");
        report.secondColor = Color.parseColor("#FF0000");
        report.thirdColor = Color.parseColor("#0449C8");
        report.firstLabel = "Equity";
        report.secondLabel = "Liabilities";
        report.thirdLabel = "Assets";
        report.rightSeriesCount = 1;
        report.rightColor = Color.parseColor("#00A5A5");
        report.wrapRightLegend = true;
        report.rightLabel = "Debt Equity Ratio (DER)";
        return report;
    }

    private static ReportData cashFlowReport(String title, String curr, JSONArray data) throws Exception {
        ReportData report = newReport("CF", title, curr, data.length());
        readLabels(report, data);
        report.netChangeValues = new double[data.length()];
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            report.firstValues[i] = item.getLong("Operating");
            report.secondValues[i] = item.getLong("Investing");
            report.thirdValues[i] = item.getLong("Financing");
            report.netChangeValues[i] = item.getLong("NetChange");
            report.rightValues[i] = item.getLong("CashEnd");
        }
        report.seriesCount = 3;
        report.firstColor = Color.parseColor("#8B00F5");
        report.secondColor = Color.parseColor("#489A09");
        report.thirdColor = Color.parseColor("#0D7AD9");
        report.firstLabel = "Operating";
        report.secondLabel = "Investing";
        report.thirdLabel = "Financing";
        report.rightSeriesCount = 1;
        report.rightColor = Color.parseColor("#FC5A62");
        report.wrapRightLegend = true;
        report.rightLabel = "Cash Reserve";
        return report;
    }

    private static ReportData earningsReport(String curr, JSONArray data) throws Exception {
        ReportData report = newReport("E", "Earnings", curr, data.length());
        readLabels(report, data);
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            report.firstValues[i] = item.getDouble("DPS");
            report.secondValues[i] = item.getDouble("EPS");
            report.rightValues[i] = item.getDouble("DPR");
        }
        report.seriesCount = 2;
        report.firstColor = Color.parseColor("#A8A800");
        report.secondColor = Color.parseColor("#DD38CC");
        report.firstLabel = "Dividend Per Share (DPS)";
        report.secondLabel = "Earnings Per Share (EPS)";
        report.rightSeriesCount = 1;
        report.rightColor = Color.parseColor("#0000FF");
        report.wrapRightLegend = true;
        report.rightLabel = "Dividend Payout Ratio (DPR)";
        return report;
    }

    private int dp(int value) {
        return NumberFormatter.dpToPx(view.getResources(), value);
    }

    private void addSeparator(LinearLayout content, int height, int colorRes, int margin) {
        Context context = view.getContext();
        View separator = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(height));
        params.topMargin = dp(margin);
        params.bottomMargin = dp(margin);
        separator.setLayoutParams(params);
        separator.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        content.addView(separator);
    }

    private Button periodButton(Context context, String text, int tag, boolean selected) {
        Button button = new Button(context);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.chart : R.color.spinner_bg));
        if (selected) {
            button.setTextColor(Color.WHITE);
        }
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setText(text);
        button.setTag(tag);
        button.setAllCaps(false);
        button.setLayoutParams(new LinearLayout.LayoutParams((int) button.getPaint().measureText(text) + dp(20), dp(30)));
        return button;
    }

    public void renderStatements(String json, boolean refresh) {
        SpinnerSettingsFragment fragment = (SpinnerSettingsFragment) owner;
        try {
            JSONObject response = new JSONObject(json);
            String period = response.getString("PERIOD");
            JSONArray items = response.getJSONArray("DATA");
            ArrayList<ReportData> reports = new ArrayList<>();
            ArrayList<QuoteTableAdapter> growths = new ArrayList<>();
            double maxValue = 0;
            double maxPct = 0;

            if (period.equals("Q") || period.equals("Y")) {
                JSONObject item = items.getJSONObject(0);
                String curr = item.getString("CURR");
                JSONArray data = item.getJSONArray("DATA");
                double maxRatio = 0;
                for (int i = 0; i < data.length(); i++) {
                    maxRatio = Math.max(Math.abs(data.getJSONObject(i).getDouble("NPM")), maxRatio);
                    maxRatio = Math.max(Math.abs(data.getJSONObject(i).getDouble("DER")), maxRatio);
                }
                maxPct = Math.max(999.9, maxRatio);
                reports.add(incomeReport("Income Statement", curr, data));
                reports.add(balanceReport("Balance Sheet", curr, data));
                reports.add(cashFlowReport("Cash Flow", curr, data));
                if (period.equals("Y")) {
                    item = items.getJSONObject(1);
                    data = item.getJSONArray("DATA");
                    for (int i = 0; i < data.length(); i++) {
                        maxValue = Math.max(Math.abs(data.getJSONObject(i).getDouble("DPS")), maxValue);
                        maxValue = Math.max(Math.abs(data.getJSONObject(i).getDouble("EPS")), maxValue);
                        maxPct = Math.max(Math.abs(data.getJSONObject(i).getDouble("DPR")), maxPct);
                    }
                    reports.add(earningsReport(item.getString("CURR"), data));
                }
            } else if (period.equals("IS") || period.equals("BS")) {
                String[] titles = {"Quarterly", "Annual"};
                for (int k = 0; k < 2; k++) {
                    JSONObject item = items.getJSONObject(k);
                    JSONArray data = item.getJSONArray("DATA");
                    String key = period.equals("IS") ? "NPM" : "DER";
                    for (int i = 0; i < data.length(); i++) {
                        maxPct = Math.max(Math.abs(data.getJSONObject(i).getDouble(key)), maxPct);
                    }
                    if (period.equals("IS")) {
                        reports.add(incomeReport(titles[k], item.getString("CURR"), data));
                    } else {
                        reports.add(balanceReport(titles[k], item.getString("CURR"), data));
                    }
                }
            } else if (period.equals("CF")) {
                reports.add(cashFlowReport("Quarterly", items.getJSONObject(0).getString("CURR"), items.getJSONObject(0).getJSONArray("DATA")));
                reports.add(cashFlowReport("Annual", items.getJSONObject(1).getString("CURR"), items.getJSONObject(1).getJSONArray("DATA")));
                maxPct = 999.9;
            } else if (period.equals("RATIO")) {
                JSONObject item = items.getJSONObject(0);
                JSONArray data = item.getJSONArray("DATA");
                for (int i = 0; i < data.length(); i++) {
                    maxValue = Math.max(Math.abs(data.getJSONObject(i).getDouble("EPS")), maxValue);
                    maxValue = Math.max(Math.abs(data.getJSONObject(i).getDouble("DPS")), maxValue);
                    maxPct = Math.max(Math.abs(data.getJSONObject(i).getDouble("DPR")), maxPct);
                }
                reports.add(earningsReport(item.getString("CURR"), data));
            } else if (period.equals("MARGIN")) {
                JSONArray data = items.getJSONObject(0).getJSONArray("DATA");
                ReportData report = newReport("P", "Profitability I", "", data.length());
                readLabels(report, data);
                boolean hasGpm = false;
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    report.firstValues[i] = item.getDouble("NPM");
                    report.secondValues[i] = item.getDouble("OPM");
                    report.thirdValues[i] = item.getDouble("GPM");
                    // GPM is only shown when at least one value is present
                    hasGpm = hasGpm || report.thirdValues[i] != 0;
                    maxValue = Math.max(Math.abs(report.firstValues[i]), maxValue);
                    maxValue = Math.max(Math.abs(report.secondValues[i]), maxValue);
                    maxValue = Math.max(Math.abs(report.thirdValues[i]), maxValue);
                }
                report.seriesCount = hasGpm ? 3 : 2;
                report.firstColor = Color.parseColor("#0066CC");
                report.secondColor = Color.parseColor("#DF6501");
                report.thirdColor = Color.parseColor("#DD38CC");
                report.wrapThirdLegend = true;
                report.firstLabel = "Net Profit Margin (NPM)";
                report.secondLabel = "Operating Profit Margin (OPM)";
                report.thirdLabel = "Gross Profit Margin (GPM)";
                reports.add(report);

                data = items.getJSONObject(1).getJSONArray("DATA");
                report = newReport("P", "Profitability II", "", data.length());
                readLabels(report, data);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    report.firstValues[i] = item.getDouble("ROA");
                    report.secondValues[i] = item.getDouble("ROE");
                    report.rightValues[i] = item.getDouble("DER");
                    maxValue = Math.max(Math.abs(report.firstValues[i]), maxValue);
                    maxValue = Math.max(Math.abs(report.secondValues[i]), maxValue);
                    maxPct = Math.max(Math.abs(report.rightValues[i]), maxPct);
                }
                report.seriesCount = 2;
                report.firstColor = Color.parseColor("#FF0000");
                report.secondColor = Color.parseColor("#289500");
                report.firstLabel = "Return on Assets (ROA)";
                report.secondLabel = "Return on Equity (ROE)";
                report.rightSeriesCount = 1;
                report.rightColor = Color.parseColor("#00A5A5");
                report.wrapRightLegend = true;
                report.rightLabel = "Debt Equity Ratio (DER)";
                reports.add(report);
            } else if (period.startsWith("G")) {
                String[][] keys = {{"RevenuePct", "NetIncomePct"}, {"EPSPct", "DPSPct"}};
                String[] titles = {"YoY Growth I", "YoY Growth II"};
                String[][] legends = {{"Revenue", "Net Income"}, {"Earnings Per Share (EPS)", "Dividend Per Share (DPS)"}};
                String[][] colors = {{"#A6172F", "#F5951C"}, {"#732168", "#67811C"}};
                for (int k = 0; k < 2; k++) {
                    JSONArray data = items.getJSONObject(k).getJSONArray("DATA");
                    ReportData report = newReport("G", titles[k], "", data.length());
                    readLabels(report, data);
                    for (int i = 0; i < data.length(); i++) {
                        report.firstValues[i] = data.getJSONObject(i).getDouble(keys[k][0]);
                        report.secondValues[i] = data.getJSONObject(i).getDouble(keys[k][1]);
                        maxValue = Math.max(Math.abs(report.firstValues[i]), maxValue);
                        maxValue = Math.max(Math.abs(report.secondValues[i]), maxValue);
                    }
                    report.seriesCount = 2;
                    report.firstColor = Color.parseColor(colors[k][0]);
                    report.secondColor = Color.parseColor(colors[k][1]);
                    report.firstLabel = legends[k][0];
                    report.secondLabel = legends[k][1];
                    reports.add(report);
                }

                // growth tables: revenue, net income and (annual only) EPS, DPS; percent and cumulative percent
                JSONArray data = items.getJSONObject(2).getJSONArray("DATA");
                String season = period.substring(1);
                String[] growthKeys = {"RevenuePct", "NetIncomePct", "EPSPct", "DPSPct"};
                int tables = season.equals("4") ? 4 : 2;
                double maxTotal = 0;
                double maxTotalCum = 0;
                double[] total = new double[4];
                double[] max = new double[4];
                double[] maxCum = new double[4];
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    for (int t = 0; t < tables; t++) {
                        double value = item.optDouble(growthKeys[t], 0);
                        total[t] += value;
                        max[t] = Math.max(Math.abs(value), max[t]);
                        maxCum[t] = Math.max(Math.abs(total[t]), maxCum[t]);
                        maxTotal = Math.max(Math.abs(value), maxTotal);
                        maxTotalCum = Math.max(Math.abs(total[t]), maxTotalCum);
                    }
                }
                if (maxTotal < 99.99) maxTotal = 99.99;
                if (maxTotalCum < 99.99) maxTotalCum = 99.99;
                total = new double[4];
                for (int t = 0; t < tables; t++) {
                    growths.add(new QuoteTableAdapter(fragment.getActivity()));
                }
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    for (int t = 0; t < tables; t++) {
                        double value = item.optDouble(growthKeys[t], 0);
                        total[t] += value;
                        Quote quote = new Quote();
                        quote.code = item.getString("Year");
                        if (season.equals("5")) {
                            quote.name = item.getString("Quarter");
                        }
                        quote.changePct = value;
                        quote.changePctAlt = total[t];
                        quote.price = max[t];
                        quote.volume = maxCum[t];
                        quote.rate = maxTotal;
                        quote.rateAlt = maxTotalCum;
                        growths.get(t).items.add(0, quote);
                    }
                }
            }

            LinearLayout content = (LinearLayout) view.findViewById(R.id.stock_financial_content);
            content.removeAllViews();
            inflatedViews.clear();
            Context context = view.getContext();

            boolean hasGrowth = false;
            for (QuoteTableAdapter adapter : growths) {
                if (adapter.getCount() > 0) {
                    hasGrowth = true;
                    break;
                }
            }
            if (hasGrowth) {
                LinearLayout header = new LinearLayout(context);
                header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                for (int i = 0; i < growthPeriods.length; i++) {
                    Button button = periodButton(context, growthPeriods[i], i,
                            fragment.savedSpinnerIndex == i || (i == 0 && fragment.savedSpinnerIndex < growthPeriods.length));
                    if (i > 0) {
                        button.setOnClickListener(new PeriodClickListener(this, 0));
                    }
                    header.addView(button);
                }
                Button qoq = periodButton(context, "QoQ", growthPeriods.length, fragment.savedSpinnerIndex == growthPeriods.length);
                ((LinearLayout.LayoutParams) qoq.getLayoutParams()).leftMargin = dp(10);
                qoq.setOnClickListener(new PeriodClickListener(this, 1));
                header.addView(qoq);

                SwitchCompat pctSwitch = new SwitchCompat(context);
                pctSwitch.setChecked(fragment.selectedIndex != 1);
                pctSwitch.setOnClickListener(new ClickDispatcher(this, 6, pctSwitch));

                RelativeLayout bar = new RelativeLayout(context);
                LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                barParams.setMargins(dp(10), dp(10), dp(10), dp(10));
                bar.setLayoutParams(barParams);
                RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                bar.addView(header, headerParams);
                RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bar.addView(pctSwitch, switchParams);
                content.addView(bar);

                int[] upDownColors = view.getResources().getIntArray(2130903057);
                String pctTitle = fragment.selectedIndex == 1 ? "Cumulative"
                        : (fragment.savedSpinnerIndex == 5 ? "Quarter-on-Quarter(%)" : "Year-on-Year(%)");
                for (int t = 0; t < growths.size(); t++) {
                    if (t > 0) {
                        addSeparator(content, 1, R.color.separator, 10);
                    }
                    View growth = fragment.getLayoutInflater().inflate(R.layout.table_financial_growth, new LinearLayout(context), false);
                    content.addView(growth);
                    inflatedViews.add(growth);

                    QuoteTableAdapter adapter = growths.get(t);
                    ListView listView = (ListView) growth.findViewById(R.id.list);
                    listView.setFocusable(false);
                    listView.setAdapter(new EmptyListAdapter(adapter));
                    adapter.showAlternate = fragment.selectedIndex == 1;
                    adapter.notifyDataSetChanged();
                    ((TextView) growth.findViewById(R.id.growth_title)).setText(growthTitles[t]);
                    ((TextView) growth.findViewById(R.id.detail_financial_qoq)).setText(pctTitle);
                    ((TextView) growth.findViewById(R.id.growth_summary_title)).setText(
                            fragment.savedSpinnerIndex == 5 ? "5-Quarter Cumulative" : "5-Year Cumulative");

                    if (adapter.getCount() > 0) {
                        View row = adapter.getView(0, null, listView);
                        row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        params.height = row.getMeasuredHeight() * adapter.getCount();
                        listView.setLayoutParams(params);

                        double cumulative = adapter.items.get(0).changePctAlt;
                        TextView summary = (TextView) growth.findViewById(R.id.growth_summary_cumulative);
                        summary.setText(String.format(Locale.ENGLISH, "%.2f", cumulative) + "%");
                        summary.setTextColor(cumulative > 0 ? upDownColors[0] : cumulative < 0 ? upDownColors[1] : upDownColors[2]);
                    }
                }
            }

            // the statement charts; on the growth page only with the annual (Q4) growth
            if (!period.startsWith("G") || fragment.savedSpinnerIndex == 4) {
                if (period.startsWith("G")) {
                    addSeparator(content, 5, R.color.lightGray, 10);
                }
                for (int i = 0; i < reports.size(); i++) {
                    ReportData report = reports.get(i);
                    if (report.count > 0) {
                        if (i > 0) {
                            addSeparator(content, 1, R.color.separator, 0);
                        }
                        ReportChartView chart = new ReportChartView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                dp(report.netChangeValues.length > 0 ? 450 : 300));
                        params.topMargin = dp(10);
                        params.bottomMargin = dp(20);
                        chart.setLayoutParams(params);
                        content.addView(chart);
                        chart.setData(maxValue, maxPct, report);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (!refresh) {
            fragment.hideTimeSpinnerViews(view);
        }
    }
}
