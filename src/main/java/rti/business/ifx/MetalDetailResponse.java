/*
 * Fills one page of the metal detail pager from a JSON array reply: element 0 is a price summary,
 * element 1 is chart data, element 2 holds period performance figures and element 3 holds period
 * high/low ranges. The constructor binds the response to the activity and a page position.
 * getParameter asks the activity for that page's request parameters. displayResult parses the
 * reply, writes into views of that page's layout, then tells the activity loading is done. Prices
 * become long integers scaled by a tick size taken from the decimals of the summary's LAST text.
 * Later elements reuse values read from the summary, so element order in the array matters.
 */
package rti.business.ifx;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.DataResponse;
import rti.business.R;
import rti.business.graphics.Chart;
import rti.business.graphics.IFXHistoricalChart;
import rti.business.graphics.IFXHistoricalRecord;
import rti.business.graphics.MetalIntraDayChart;
import rti.business.graphics.MetalIntraDayRecord;
import rti.business.graphics.PerformHLIMG;
import rti.business.graphics.PerformIMG;

public class MetalDetailResponse implements DataResponse {

    private MetalDetailActivity metalDetailActivity;
    private int pos;
    /**
     * Colours indexed by the direction codes in the reply (LASTc, OPENc, HIGHc, LOWc, c); a code
     * past the array's end throws, and displayResult's catch swallows it.
     */
    private int[] up_dn_colors;

    MetalDetailResponse(MetalDetailActivity metalDetailActivity, int pos) {
        this.metalDetailActivity = metalDetailActivity;
        this.pos = pos;
        // Loaded once here so each displayResult call indexes the same table.
        up_dn_colors = metalDetailActivity.getResources().getIntArray(R.array.up_dn_colors);
    }

    @Override
    public HashMap<String, String> getParameter() {
        return metalDetailActivity.getParameter(pos);
    }

    @Override
    public void displayResult(String content, boolean isCahce) {
        try {
            // The page view for this position; every findViewById below searches only inside it.
            LinearLayout layout = (LinearLayout) metalDetailActivity.pagerAdapter.getView(pos);
            JSONArray arry = new JSONArray(content);
            // Defaults used when the summary element is absent: tick size 1, pattern "#", and
            // lastc 2 as the colour index for the high/low bars.
            String format = "#";
            double last = 0;
            double prev = 0;
            int lastc = 2;
            int today = 0;
            int toGMT = 0;
            int tickSize = 1;
            for(int i=0; i < arry.length(); i++) {
                if(i == 0) { // summary
                    JSONObject summary = arry.getJSONObject(i);
                    today = summary.getInt("TRADE");
                    prev = summary.getDouble("PREV");
                    last = summary.getDouble("LAST");
                    lastc = summary.getInt("LASTc");
                    toGMT = summary.getInt("TOGMT");
                    // Precision comes from the digits after the dot in LAST: "1925.35" gives "35",
                    // precision 2, tickSize 100 and format "0.00", because String.format("%2s",
                    // "") makes two spaces that become zeros. Without a dot the defaults stay, and
                    // a trailing dot gives an empty format with tickSize 1.
                    if(summary.getString("LAST").indexOf(".") > -1) {
                        String tickSizeText = summary.getString("LAST").substring(summary.getString("LAST").indexOf(".") + 1);
                        int precision = tickSizeText.length(); // digits after '.'
                        if(!tickSizeText.equals("")) {
                            tickSize = (int) Math.pow(10, precision);
                            format = "0.";
                            format += String.format("%" + precision + "s", "").replace(" ", "0");
                        } else {
                            format = "";
                        }
                    }
                    ((TextView) layout.findViewById(R.id.metal_code)).setText(metalDetailActivity.getMetal(pos));
                    TextView last_price = layout.findViewById(R.id.metal_last);
                    last_price.setText(summary.getString("LAST"));
                    // The same LASTc code picks the colour and the drawable named "arrow_" plus
                    // the code, for example "arrow_1".
                    last_price.setTextColor(up_dn_colors[summary.getInt("LASTc")]);
                    ((ImageView) layout.findViewById(R.id.metal_arrow)).setImageResource(metalDetailActivity.getResources().getIdentifier("arrow_" + summary.getInt("LASTc"), "drawable", metalDetailActivity.getPackageName()));
                    TextView last_chg = layout.findViewById(R.id.metal_chg);
                    last_chg.setText(summary.getString("CHG") + " (" + summary.getString("PCT") + ")");
                    last_chg.setTextColor(up_dn_colors[summary.getInt("LASTc")]);
                    TextView open = layout.findViewById(R.id.metal_open);
                    TextView high = layout.findViewById(R.id.metal_high);
                    TextView low = layout.findViewById(R.id.metal_low);
                    // Open, high and low are written only when positive, so a zero value leaves
                    // whatever the view already shows; a non-numeric string throws here.
                    if(Double.parseDouble(summary.getString("OPEN")) > 0) {
                        open.setText(summary.getString("OPEN"));
                        open.setTextColor(up_dn_colors[summary.getInt("OPENc")]);
                    }
                    if(Double.parseDouble(summary.getString("HIGH")) > 0) {
                        high.setText(summary.getString("HIGH"));
                        high.setTextColor(up_dn_colors[summary.getInt("HIGHc")]);
                    }
                    if(Double.parseDouble(summary.getString("LOW")) > 0) {
                        low.setText(summary.getString("LOW"));
                        low.setTextColor(up_dn_colors[summary.getInt("LOWc")]);
                    }
                } else if(i == 1) { // chart data
                    JSONObject chart = arry.getJSONObject(i);
                    String period = chart.getString("PERIOD");
                    JSONArray data = chart.getJSONArray("DATA");
                    Chart gmtChart = layout.findViewById(R.id.metal_chart);
                    // "1D" selects the intraday chart, and any other non-empty period selects the
                    // historical chart; an empty period draws nothing.
                    if(period.equals("1D")) { // intraday chart
                        ArrayList<MetalIntraDayRecord> intradayData = new ArrayList<>();
                        for(int j=0; j < data.length(); j++) {
                            JSONObject temp = data.getJSONObject(j);
                            MetalIntraDayRecord r = new MetalIntraDayRecord();
                            r.date = temp.getInt("D");
                            r.time = temp.getInt("T");
                            double bid = temp.getDouble("B");
                            // Bids are scaled to tick units, for example 1925.35 with tickSize 100
                            // becomes 192535; the cast truncates toward zero rather than rounding.
                            r.bid = (long) (tickSize * bid);
                            intradayData.add(r);
                        }
                        // Each chart object is kept as a tag on the chart view under its own key,
                        // so later refreshes reuse it instead of building a new one.
                        MetalIntraDayChart intradayChart = (MetalIntraDayChart) gmtChart.getTag(R.string.intraday);
                        if(intradayChart == null) {
                            intradayChart = new MetalIntraDayChart(metalDetailActivity, convertToPx(10));
                            gmtChart.setTag(R.string.intraday, intradayChart);
                        }
                        // prev is scaled with the same tick size so it is in the same units as the
                        // bids.
                        intradayChart.setData((long) (tickSize * prev), toGMT, format, tickSize, intradayData, false);
                        gmtChart.draw(intradayChart);
                    } else if(!period.equals("")) { // historical chart
                        ArrayList<IFXHistoricalRecord> list = new ArrayList<>();
                        int lastday = 0;
                        for(int j=0; j < data.length(); j++) {
                            JSONObject temp = data.getJSONObject(j);
                            IFXHistoricalRecord r = new IFXHistoricalRecord();
                            r.period = period;
                            r.date = temp.getString("D");
                            r.close = (long) (tickSize * temp.getDouble("C"));
                            r.week = temp.getInt("W");
                            // The loop keeps overwriting lastday, so it ends as the last record's
                            // date; "D" is read here as an int and above as a string, so it must
                            // be numeric.
                            lastday = temp.getInt("D");
                            list.add(r);
                        }
                        boolean append = false;
                        // For weekly data, a TRADE date greater than the last record's date adds a
                        // record for today at the LAST price with week 0, and append becomes true.
                        // Otherwise append is true only when more than five records arrived.
                        if(period.equals("1W")) { // for weekly chart, add today
                            if(today > lastday) {
                                IFXHistoricalRecord r = new IFXHistoricalRecord();
                                r.period = period;
                                r.date = "" + today;
                                r.close = (long) (tickSize * last);
                                r.week = 0;
                                list.add(r);
                                append = true;
                            } else if(list.size() > 5) append = true;
                        }
                        IFXHistoricalChart historicalChart = (IFXHistoricalChart) gmtChart.getTag(R.string.historical);
                        if(historicalChart == null) {
                            historicalChart = new IFXHistoricalChart(metalDetailActivity, convertToPx(10));
                            gmtChart.setTag(R.string.historical, historicalChart);
                        }
                        // The append flag and the same format and tick size reach the historical
                        // chart together with the records.
                        historicalChart.setData(append, format, tickSize, false, list, false);
                        gmtChart.draw(historicalChart);
                    }
                }
                else if(i == 2) { // performance
                    // Two passes are needed: the first finds the largest absolute percent over all
                    // periods, and the second draws every bar against that shared maximum. For
                    // example, +4 and −10 give maxreturn 10. If all values are zero, maxreturn
                    // stays 0.
                    JSONArray performance = arry.getJSONArray(i);
                    double maxreturn = 0;
                    for(int j=0; j < performance.length(); j++) {
                        JSONObject temp = performance.getJSONObject(j);
                        String period = temp.getString("PERIOD");
                        String percent = temp.getString("PERCENT");
                        double percent_v = temp.getDouble("PERCENT");
                        int c = temp.getInt("c");
                        if(Math.abs(percent_v) > maxreturn) maxreturn = Math.abs(percent_v);
                        // Views are found by name, "perform_pct_" plus PERIOD; a period without a
                        // matching view makes the calls below throw, which ends the rest of the
                        // processing through the catch.
                        TextView pct = layout.findViewById(metalDetailActivity.getResources().getIdentifier("perform_pct_" + period, "id", metalDetailActivity.getPackageName()));
                        pct.setText(percent + "%");
                        pct.setTextColor(up_dn_colors[c]);
                    }
                    for(int j=0; j < performance.length(); j++) {
                        JSONObject temp = performance.getJSONObject(j);
                        String period = temp.getString("PERIOD");
                        double percent_v = temp.getDouble("PERCENT");
                        int c = temp.getInt("c");
                        PerformIMG img = layout.findViewById(metalDetailActivity.getResources().getIdentifier("perform_img_" + period, "id", metalDetailActivity.getPackageName()));
                        img.draw(maxreturn, percent_v, up_dn_colors[c]);
                    }
                } else if(i == 3) { // performance HL
                    // The high/low rows take fixed colours for their text, while the bar takes its
                    // colour from the summary's LASTc.
                    JSONArray performanceHL = arry.getJSONArray(i);
                    for(int j=0; j < performanceHL.length(); j++) {
                        JSONObject temp = performanceHL.getJSONObject(j);
                        String period = temp.getString("PERIOD");
                        double high = temp.getDouble("HIGH");
                        double low = temp.getDouble("LOW");
                        String hightext = temp.getString("HIGH");
                        String lowtext = temp.getString("LOW");
                        TextView deltaLow = layout.findViewById(metalDetailActivity.getResources().getIdentifier("performHL_L_" + period, "id", metalDetailActivity.getPackageName()));
                        deltaLow.setText(lowtext);
                        deltaLow.setTextColor(ContextCompat.getColor(layout.getContext(), R.color.market));
                        // Only the low label gets a left padding of 14dp, converted to pixels.
                        deltaLow.setPadding(convertToPx(14), 0, 0, 0);
                        TextView deltaHigh = layout.findViewById(metalDetailActivity.getResources().getIdentifier("performHL_H_" + period, "id", metalDetailActivity.getPackageName()));
                        deltaHigh.setText(hightext);
                        deltaHigh.setTextColor(ContextCompat.getColor(layout.getContext(), R.color.blue));
                        PerformHLIMG imgHL = layout.findViewById(metalDetailActivity.getResources().getIdentifier("performHL_img_" + period, "id", metalDetailActivity.getPackageName()));
                        // The bar gets the distance from the high to the last price and the full
                        // range: high 2000, low 1800 and last 1925 give 75 and 200. last is 0 if
                        // no summary came first.
                        imgHL.draw(high - last, high - low, up_dn_colors[lastc]);
                    }
                }
            }
        } catch(Throwable e) {
            // Errors are only printed, so the page may be partly filled, and the code still
            // continues to loadingFinished.
            e.printStackTrace();
        }
        // Cached content never signals completion; only a call with isCahce false tells the
        // activity this page finished loading.
        if(!isCahce) metalDetailActivity.loadingFinished(pos);
    }

    @Override
    public void requestError(String errorMsg) {}

    private int convertToPx(int dp) {
        // Converts dp to pixels, rounded by adding 0.5 before truncating: 10dp at density 2.625
        // gives 26.25 + 0.5, which truncates to 26.
        return (int) (dp * metalDetailActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
