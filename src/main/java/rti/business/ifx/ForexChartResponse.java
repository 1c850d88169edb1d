/*
 * Turns a server JSON array into the quote header and price chart of one currency pair, shown
 * inside a given view. Element 0 sets the header texts, colours and arrow. It also fixes the
 * decimal scale, the previous close and the time offset that element 1 needs when it builds an
 * intraday or historical chart. Chart renderers are cached as tags on the Chart view so later
 * responses reuse them. Parse or lookup failures are logged and dropped, and the activity is told
 * that loading finished unless more data is expected.
 */
package rti.business.ifx;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.DataResponse;
import rti.business.R;
import rti.business.graphics.Chart;
import rti.business.graphics.ForexIntraDayChart;
import rti.business.graphics.ForexIntraDayRecord;
import rti.business.graphics.IFXHistoricalChart;
import rti.business.graphics.IFXHistoricalRecord;

public class ForexChartResponse implements DataResponse {
    private ForexChartActivity forexChartActivity;
    private View parentView;
    /**
     * Colour palette loaded once from resources and indexed by the server's colour codes such as
     * LASTc; an index outside the array throws inside displayResult, where the catch stops any
     * further updates.
     */
    private int [] up_dn_colors;

    ForexChartResponse(ForexChartActivity activity, View view) {
        forexChartActivity = activity;
        parentView = view;
        up_dn_colors = parentView.getResources().getIntArray(R.array.up_dn_colors);
    }

    @Override
    public HashMap<String, String> getParameter() {
        // Request parameters come entirely from the activity, so this response object carries no
        // query state of its own.
        return  forexChartActivity.getParameter();
    }

    @Override
    public void displayResult(String data, boolean bMore) {
        // These defaults only survive if element 0 is absent or fails before assigning them: scale
        // factor 1, format pattern "#", no reversal, trade date 0.
        double prevClose = 0;
        double close=0;
        int gmt = 0;
        String roundNum = "#";
        int x10 = 1;
        boolean reverse=false;
        int trade = 0;

        try {
            // All response data inserting.
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0;i < jsonArray.length(); i ++) {
                if (i == 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    trade = jsonObject.getInt("TRADE");
                    reverse = jsonObject.getBoolean("REVERSE");
                    prevClose = jsonObject.getDouble("PREV");
                    close = jsonObject.getDouble("LAST");
                    gmt = jsonObject.getInt("TOGMT");
                    // The decimal places of LAST give both the integer scale and the format
                    // pattern; for "1.2345" the fraction is "2345", so x10 = 10000 and roundNum =
                    // "0.0000", while "12." leaves roundNum empty with x10 = 1, and "12" keeps "#"
                    // and 1.
                    if (jsonObject.getString("LAST").contains(".")) {
                        roundNum = jsonObject.getString("LAST").substring(jsonObject.getString("LAST").indexOf(".") + 1);
                        if (!roundNum.equals("")) {
                            x10 = (int) Math.pow(10, roundNum.length());
                            roundNum = "0." + String.format("%"+ roundNum.length() +"s", " ").replace(" ", "0");
                        }
                    }

                    ((TextView) parentView.findViewById(R.id.forex_code)).setText(forexChartActivity.getForex());

                    TextView textView = (TextView) parentView.findViewById(R.id.forex_last);
                    textView.setText(jsonObject.getString("LAST"));
                    // The same LASTc code picks the colour of the last price, the change text and
                    // the arrow drawable named "arrow_" plus that code.
                    textView.setTextColor(up_dn_colors[jsonObject.getInt("LASTc")]);
                    ((ImageView) parentView.findViewById(R.id.forex_arrow)).setImageResource(parentView.getResources().getIdentifier("arrow_" + jsonObject.getInt("LASTc"), "drawable", parentView.getContext().getPackageName()));
                    textView = (TextView) parentView.findViewById(R.id.forex_chg);
                    textView.setText(jsonObject.getString("CHG") + " (" + jsonObject.getString("PCT") + ")");
                    textView.setTextColor(up_dn_colors[jsonObject.getInt("LASTc")]);
                } else if (i == 1) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String period = jsonObject.getString("PERIOD");
                    JSONArray item_array = jsonObject.getJSONArray("DATA");

                    // Element 1 relies on x10, roundNum, prevClose and gmt, which the loop has
                    // already set from element 0 because it walks the array in order.
                    Chart chart = (Chart) parentView.findViewById(R.id.forex_chart);
                    if (period.equals("1D")) {
                        ArrayList<ForexIntraDayRecord> rec = new ArrayList<>();

                        for (int j = 0; j < item_array.length(); j++) {
                            jsonObject = item_array.getJSONObject(j);
                            ForexIntraDayRecord fractal_rec = new ForexIntraDayRecord();
                            fractal_rec.date = jsonObject.getInt("D");
                            fractal_rec.time = jsonObject.getInt("T");
                            // Bids are stored as scaled integers, e.g. 1.2345 with x10 = 10000
                            // becomes 12345, so the chart works in whole units of the last quoted
                            // decimal place.
                            fractal_rec.bid = (long) (jsonObject.getDouble("B") * x10);
                            rec.add(fractal_rec);
                        }

                        // The renderer is kept as a view tag under R.string.intraday, so repeated
                        // responses reuse one instance and create it only the first time.
                        ForexIntraDayChart intraDayChart = (ForexIntraDayChart) chart.getTag(R.string.intraday);
                        if (intraDayChart == null) {
                            // The constructor gets 10dp converted to pixels for the current screen
                            // density.
                            intraDayChart = new ForexIntraDayChart(forexChartActivity, convertToPx(10));
                            chart.setTag(R.string.intraday, intraDayChart);
                        }

                        intraDayChart.setData((long) (prevClose * x10), gmt, roundNum, x10, reverse, rec, true);
                        chart.draw(intraDayChart);
                    } else if (!period.equals("")) {
                        boolean x_mon = false;
                        ArrayList<IFXHistoricalRecord> rec = new ArrayList<>();
                        int prev_set = 0;
                        for (int j = 0;j < item_array.length(); j ++) {
                            jsonObject = item_array.getJSONObject(j);
                            IFXHistoricalRecord tmp_rec = new IFXHistoricalRecord();
                            tmp_rec.period = period;
                            tmp_rec.date = jsonObject.getString("D");
                            tmp_rec.close = (long) (jsonObject.getDouble("C") * x10);
                            tmp_rec.week = jsonObject.getInt("W");
                            rec.add(tmp_rec);
                            // After the loop this holds the numeric D of the last record, or 0
                            // when DATA is empty.
                            prev_set = jsonObject.getInt("D");
                        }
                        // For weekly data, a trade date later than the last record adds a
                        // synthetic bar at the current LAST price with week 0; x_mon is set when
                        // that happens or when more than five records already exist, e.g. trade 20
                        // after a last D of 13 appends one bar.
                        if (period.equals("1W")) {
                            if (trade > prev_set) {
                                IFXHistoricalRecord new_rec = new IFXHistoricalRecord();
                                new_rec.period = period;
                                new_rec.date = ""+trade;
                                new_rec.close = (long) (x10 * close);
                                new_rec.week = 0;
                                rec.add(new_rec);
                                x_mon = true;
                            } else if (rec.size() > 5) {
                                x_mon = true;
                            }
                        }

                        // The historical renderer is cached separately under R.string.historical,
                        // so switching periods keeps both renderers alive on the same Chart view.
                        IFXHistoricalChart historicalChart = (IFXHistoricalChart) chart.getTag(R.string.historical);
                        if (historicalChart == null) {
                            historicalChart = new IFXHistoricalChart(forexChartActivity, convertToPx(10));
                            chart.setTag(R.string.historical, historicalChart);
                        }
                        historicalChart.setData(x_mon, roundNum, x10, reverse, rec, true);

                        chart.draw(historicalChart);
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure, including malformed JSON or missing keys, is only logged; widgets
            // already updated keep their new values and later elements are skipped.
            t.printStackTrace();
        }

        // This runs even after an exception, so the activity's loading state is cleared for the
        // final chunk whether or not parsing succeeded.
        if (!bMore) {
            forexChartActivity.loadingFinished(parentView);
        }
    }

    @Override
    public void requestError(String message) {
        // Errors go back to the activity together with the view this response fills.
        forexChartActivity.requestError(parentView, message);
    }

    /**
     * Rounds dp to the nearest pixel: 10dp at density 2.0 gives 20.5, truncated to 20, and at
     * density 1.5 gives 15.5, truncated to 15.
     */
    private int convertToPx(int dp){
        return (int) (dp * parentView.getResources().getDisplayMetrics().density + 0.5f);
    }
}
