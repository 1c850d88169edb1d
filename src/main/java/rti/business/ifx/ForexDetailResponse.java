/*
 * Fills one page of a forex detail pager from a server JSON array whose elements are read by
 * position. Element 0 gives the quote header and the open, high and low fields, and it sets the
 * scale, close and colour state that later elements read. Element 1 draws the intraday or
 * historical chart, element 2 the period performance percentages and bars, and element 3 the
 * high/low range per period. The page view is fetched from the activity's pager adapter by
 * position, chart renderers are cached as view tags, and the activity is told loading finished for
 * that position unless more data follows.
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
import rti.business.graphics.ForexIntraDayChart;
import rti.business.graphics.ForexIntraDayRecord;
import rti.business.graphics.IFXHistoricalChart;
import rti.business.graphics.IFXHistoricalRecord;
import rti.business.graphics.PerformHLIMG;
import rti.business.graphics.PerformIMG;

public class ForexDetailResponse implements DataResponse {
    private ForexDetailActivity forexDetailActivity;
    /**
     * Page index in the pager; it selects both the request parameters and the view that
     * displayResult fills.
     */
    private int pos;
    private int[] up_dn_colors;

    ForexDetailResponse(ForexDetailActivity activity, int pos) {
        forexDetailActivity = activity;
        this.pos = pos;
        up_dn_colors = forexDetailActivity.getResources().getIntArray(R.array.up_dn_colors);
    }

    @Override
    public HashMap<String, String> getParameter() {
        // Parameters are taken per page, so each page's response requests its own pair.
        return forexDetailActivity.getParameter(pos);
    }

    @Override
    public void displayResult(String data, boolean bMore) {
        double prevClose = 0;
        double close=0;
        int gmt = 0;
        String roundNum = "#";
        int x10 = 1;
        boolean reverse=false;
        // Colour code used for the range bars in element 3; it keeps the value 2 only if element 0
        // never sets LASTc.
        int lastColor = 2;
        int trade = 0;

        try {
            // The page view is fetched once at the start, so if the adapter has no view for pos
            // the cast or later lookups throw and nothing on the page is updated.
            LinearLayout view = (LinearLayout) forexDetailActivity.pagerAdapter.getView(pos);
            // All response data inserting.
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0;i < jsonArray.length(); i ++) {
                if (i == 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    trade = jsonObject.getInt("TRADE");
                    reverse = jsonObject.getBoolean("REVERSE");
                    prevClose = jsonObject.getDouble("PREV");
                    close = jsonObject.getDouble("LAST");
                    lastColor = jsonObject.getInt("LASTc");
                    gmt = jsonObject.getInt("TOGMT");
                    // Scale is derived from LAST's decimals exactly as in the chart screen:
                    // "0.8512" gives x10 = 10000 and roundNum "0.0000", and no decimal point keeps
                    // x10 = 1 and "#".
                    if (jsonObject.getString("LAST").contains(".")) {
                        roundNum = jsonObject.getString("LAST").substring(jsonObject.getString("LAST").indexOf(".") + 1);
                        if (!roundNum.equals("")) {
                            x10 = (int) Math.pow(10, roundNum.length());
                            roundNum = "0." + String.format("%"+ roundNum.length() +"s", " ").replace(" ", "0");
                        }
                    }

                    ((TextView) view.findViewById(R.id.forex_code)).setText(forexDetailActivity.getForex(pos));

                    TextView textView = (TextView) view.findViewById(R.id.forex_last);
                    textView.setText(jsonObject.getString("LAST"));
                    textView.setTextColor(up_dn_colors[jsonObject.getInt("LASTc")]);
                    ((ImageView) view.findViewById(R.id.forex_arrow)).setImageResource(forexDetailActivity.getResources().getIdentifier("arrow_" + jsonObject.getInt("LASTc"), "drawable", forexDetailActivity.getPackageName()));
                    textView = (TextView) view.findViewById(R.id.forex_chg);
                    textView.setText(jsonObject.getString("CHG") + " (" + jsonObject.getString("PCT") + ")");
                    textView.setTextColor(up_dn_colors[jsonObject.getInt("LASTc")]);

                    TextView forex_open = (TextView) view.findViewById(R.id.forex_open);
                    TextView forex_high = (TextView) view.findViewById(R.id.forex_high);
                    TextView forex_low = (TextView) view.findViewById(R.id.forex_low);
                    // Open, high and low are shown only when strictly positive; a zero or negative
                    // value leaves the field's previous text and colour untouched.
                    if (Double.parseDouble(jsonObject.getString("OPEN")) > 0) {
                        forex_open.setText(jsonObject.getString("OPEN"));
                        forex_open.setTextColor(up_dn_colors[jsonObject.getInt("OPENc")]);
                    }
                    if (Double.parseDouble(jsonObject.getString("HIGH")) > 0) {
                        forex_high.setText(jsonObject.getString("HIGH"));
                        forex_high.setTextColor(up_dn_colors[jsonObject.getInt("HIGHc")]);
                    }
                    if (Double.parseDouble(jsonObject.getString("LOW")) > 0) {
                        forex_low.setText(jsonObject.getString("LOW"));
                        forex_low.setTextColor(up_dn_colors[jsonObject.getInt("LOWc")]);
                    }
                } else if (i == 1) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String period = jsonObject.getString("PERIOD");
                    JSONArray item_array = jsonObject.getJSONArray("DATA");

                    // Element 1 runs after element 0 in the loop, so the scale, previous close and
                    // GMT offset it uses are already set.
                    Chart chart = (Chart) view.findViewById(R.id.forex_chart);
                    if (period.equals("1D")) {

                        ArrayList<ForexIntraDayRecord> rec = new ArrayList<>();

                        for (int j = 0; j < item_array.length(); j++) {
                            jsonObject = item_array.getJSONObject(j);
                            ForexIntraDayRecord fractal_rec = new ForexIntraDayRecord();
                            fractal_rec.date = jsonObject.getInt("D");
                            fractal_rec.time = jsonObject.getInt("T");
                            // Bids become scaled integers, e.g. 0.8512 times 10000 gives 8512.
                            fractal_rec.bid = (long) (jsonObject.getDouble("B") * x10);
                            rec.add(fractal_rec);
                        }

                        // Caching the renderer as a tag on this page's Chart view means each page
                        // keeps its own intraday instance.
                        ForexIntraDayChart intraDayChart = (ForexIntraDayChart) chart.getTag(R.string.intraday);
                        if (intraDayChart == null) {
                            intraDayChart = new ForexIntraDayChart(forexDetailActivity, convertToPx(10));
                            chart.setTag(R.string.intraday, intraDayChart);
                        }
                        // Same call as the chart screen except for the last argument, which is
                        // false here.
                        intraDayChart.setData((long) (prevClose * x10), gmt, roundNum, x10, reverse, rec, false);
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
                            // Ends as the numeric date of the last record, or 0 if DATA is empty,
                            // and is compared with the trade date below.
                            prev_set = jsonObject.getInt("D");
                        }
                        // Weekly data gets an extra bar at the current LAST price when the trade
                        // date is after the last record; x_mon is true then, or when more than
                        // five records already exist.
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

                        // The historical renderer has its own tag key, so one Chart view can hold
                        // both renderers at once.
                        IFXHistoricalChart historicalChart = (IFXHistoricalChart) chart.getTag(R.string.historical);
                        if (historicalChart == null) {
                            historicalChart = new IFXHistoricalChart(forexDetailActivity, convertToPx(10));
                            chart.setTag(R.string.historical, historicalChart);
                        }
                        historicalChart.setData(x_mon, roundNum, x10, reverse, rec, false);

                        chart.draw(historicalChart);
                    }
                } else if (i == 2) {
                    // Element 2 is an array of period objects; each period string is appended to
                    // "perform_pct_" and "perform_img_" to find the view by resource name.
                    JSONArray sub_array = jsonArray.getJSONArray(i);
                    // Two passes are needed because every bar is drawn relative to the largest
                    // absolute percentage, which is known only after all entries are seen; for
                    // 2.5, -4.0 and 1.0 max_diff is 4.0.
                    double max_diff = 0;
                    for (int j=0; j<sub_array.length(); j++) {
                        JSONObject sub_obj = sub_array.getJSONObject(j);
                        String period = sub_obj.getString("PERIOD");
                        String cur_val = sub_obj.getString("PERCENT");
                        // The text keeps the server's formatting, while the double is used only
                        // for scaling the bars.
                        double dou_val = sub_obj.getDouble("PERCENT");
                        int value_color = sub_obj.getInt("c");
                        if (Math.abs(dou_val) > max_diff) {
                            max_diff = Math.abs(dou_val);
                        }

                        TextView view_elem = view.findViewById(forexDetailActivity.getResources().getIdentifier("perform_pct_" + period, "id", forexDetailActivity.getPackageName()));
                        view_elem.setText(cur_val +"%");		// 문자열 입력.
                        view_elem.setTextColor(up_dn_colors[value_color]);
                    }

                    // Second pass draws each bar using the finished max_diff and the same colour
                    // code as its text.
                    for (int j=0; j<sub_array.length(); j++) {
                        JSONObject sub_obj = sub_array.getJSONObject(j);
                        String period = sub_obj.getString("PERIOD");
                        double dou_val = sub_obj.getDouble("PERCENT");
                        int value_color = sub_obj.getInt("c");
                        PerformIMG perform_view = view.findViewById(forexDetailActivity.getResources().getIdentifier("perform_img_" + period, "id", forexDetailActivity.getPackageName()));
                        perform_view.draw(max_diff, dou_val,up_dn_colors[value_color]);
                    }
                } else if (i == 3) {
                    // Element 3 holds per-period high and low values; low and high labels and the
                    // range bar are found by names prefixed "performHL_L_", "performHL_H_" and
                    // "performHL_img_".
                    JSONArray sub_array = jsonArray.getJSONArray(i);
                    for (int j=0; j<sub_array.length(); j++) {
                        JSONObject sub_obj = sub_array.getJSONObject(j);
                        String period = sub_obj.getString("PERIOD");
                        double high = sub_obj.getDouble("HIGH");
                        double low = sub_obj.getDouble("LOW");
                        String high_str = sub_obj.getString("HIGH");
                        String low_str = sub_obj.getString("LOW");

                        TextView view_elem1 = view.findViewById(forexDetailActivity.getResources().getIdentifier("performHL_L_" + period, "id", forexDetailActivity.getPackageName()));
                        view_elem1.setText(low_str);		// 문자열 입력.
                        view_elem1.setTextColor(ContextCompat.getColor(view.getContext(), R.color.market));
                        // Only the low label gets a 14dp left inset.
                        view_elem1.setPadding(convertToPx(14),0,0,0);
                        TextView view_elem2 = view.findViewById(forexDetailActivity.getResources().getIdentifier("performHL_H_" + period, "id", forexDetailActivity.getPackageName()));
                        view_elem2.setText(high_str);		// 문자열 입력.
                        view_elem2.setTextColor(ContextCompat.getColor(view.getContext(), R.color.blue));

                        PerformHLIMG perform_view = view.findViewById(forexDetailActivity.getResources().getIdentifier("performHL_img_" + period, "id", forexDetailActivity.getPackageName()));
                        // The bar gets the distance from the high down to the current close out of
                        // the full range, e.g. high 1.30, low 1.20, close 1.25 gives 0.05 of 0.10,
                        // coloured by the LASTc code from element 0.
                        perform_view.draw(high - close, high - low, up_dn_colors[lastColor]);
                    }
                }
            }
        } catch (Throwable t) {
            // Exceptions are only logged; any widgets filled before the failure keep their values
            // and the remaining elements are skipped.
            t.printStackTrace();
        }

        // Reached even after an exception, so the page's loading state is cleared for the final
        // chunk in either case.
        if (!bMore) {
            forexDetailActivity.loadingFinished(pos);
        }
    }

    @Override
    public void requestError(String message) {

    }

    private int convertToPx(int dp){
        // Converts dp to pixels with rounding to nearest, e.g. 14dp at density 3.0 gives 42.5,
        // which truncates to 42.
        return (int) (dp * forexDetailActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
