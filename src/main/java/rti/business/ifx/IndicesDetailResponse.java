/*
 * Parses a JSON array reply for one page of an indices detail pager and fills that page's views
 * with the results. Element 0 is the quote header. It also sets the decimal scale (divider and
 * pattern), the previous, high, low and last values and the session times that element 1 uses to
 * draw an intraday or historical chart. Elements 2 and 3 fill per-period percentage bars and
 * high/low range bars. The loop handles elements in index order, so the header's scale is in place
 * before any chart value is converted. An exception at any point skips every later element.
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
import rti.business.graphics.IndicesIntraDayChart;
import rti.business.graphics.IndicesIntraDayRecord;
import rti.business.graphics.PerformHLIMG;
import rti.business.graphics.PerformIMG;

public class IndicesDetailResponse implements DataResponse{

    private IndicesDetailActivity indicesDetailActivity;
    /**
     * Page index in the pager; it selects both the request parameters and the page view that is
     * filled, so both must refer to the same page.
     */
    private int pos;

    /**
     * Colour table indexed by the colour codes in the reply (LASTc, OPENc, HIGHc, LOWc, c); a code
     * outside its range throws and ends parsing.
     */
    private int[] up_dn_colors;

    IndicesDetailResponse(IndicesDetailActivity indicesDetailActivity, int pos) {
        this.indicesDetailActivity = indicesDetailActivity;
        this.pos = pos;
        up_dn_colors = indicesDetailActivity.getResources().getIntArray(R.array.up_dn_colors);
    }

    @Override
    public HashMap<String, String> getParameter() {
        return indicesDetailActivity.getParameter(pos);
    }

    /**
     * A failed request leaves the page as it is and does not report loading finished for this
     * position.
     */
    @Override
    public void requestError(String errMsg) {
    }

    @Override
    public void displayResult(String result, boolean isFromCache) {
        try {
            // These defaults only matter if element 0 is absent; lastc 2 is then the colour index
            // for the high/low bars.
            double prev = 0, high = 0, low = 0, lastt = 0;
            int trade = 0, lastc = 2;
            LinearLayout detail = (LinearLayout) indicesDetailActivity.pagerAdapter.getView(pos);
            JSONArray res = new JSONArray(result);
            int decimal = 0;
            // divider is 10 to the number of digits after the point in LAST, and every price sent
            // to a chart is multiplied by it and truncated to a long. For example, LAST "123.45"
            // gives decimal 2, divider 100, pattern "0.00", and 123.45 becomes 12345.
            int divider = 1;
            int TOGMT = 0;
            int DAYLIGHT = 0;
            int OPENTIME = 0;
            int CLOSETIME = 0;
            // Stays "#" with divider 1 when LAST has no point or nothing after it.
            String decimalPointS = "#";
            for (int i = 0; i < res.length(); i++) {
                if(i == 0){
                    JSONObject error = res.getJSONObject(i);
                    trade = error.getInt("TRADE");
                    prev = error.getDouble("PREV");
                    high = error.getDouble("HIGH");
                    low = error.getDouble("LOW");
                    lastt = error.getDouble("LAST");
                    lastc = error.getInt("LASTc");
                    DAYLIGHT = error.getInt("DAYLIGHT");
                    TOGMT = error.getInt("TOGMT");
                    OPENTIME = error.getInt("OPENTIME");
                    CLOSETIME = error.getInt("CLOSETIME");


                    if (error.getString("LAST").contains(".")) {
                        decimalPointS = error.getString("LAST").substring(error.getString("LAST").indexOf(".") + 1);
                        if (!decimalPointS.equals("")) {
                            decimal = decimalPointS.length();
                            divider = (int) Math.pow(10.0, (double) decimal);
                            // Pads an empty string to decimal spaces and turns them into zeros, so
                            // decimal 3 gives "0.000".
                            decimalPointS = "0." + String.format("%" + decimal + "s", " ").replace(" ", "0");
                        }
                    }

                    ((TextView) detail.findViewById(R.id.indices_code)).setText(indicesDetailActivity.getIndices(pos));
                    TextView tv = (TextView) detail.findViewById(R.id.indices_last);
                    tv.setText(error.getString("LAST"));
                    tv.setTextColor(up_dn_colors[error.getInt("LASTc")]);

                    ImageView iv = (ImageView) detail.findViewById(R.id.indices_arrow);
                    // The arrow drawable is found by name from the colour code, so LASTc 1 loads
                    // arrow_1.
                    int resID = indicesDetailActivity.getResources().getIdentifier("arrow_" + error.getInt("LASTc"), "drawable", indicesDetailActivity.getPackageName());
                    iv.setImageResource(resID);

                    TextView tv2 = (TextView) detail.findViewById(R.id.indices_chg);
                    tv2.setText(error.getString("CHG") + " (" + error.getString("PCT") + ")");
                    tv2.setTextColor(up_dn_colors[error.getInt("LASTc")]);

                    TextView op = (TextView) detail.findViewById(R.id.indices_open);
                    TextView hi = (TextView) detail.findViewById(R.id.indices_high);
                    TextView lo = (TextView) detail.findViewById(R.id.indices_low);

                    // A zero or negative OPEN, HIGH or LOW blanks its field instead of showing it;
                    // text that is not a number throws and ends parsing.
                    if(Double.parseDouble(error.getString("OPEN")) > 0){
                        op.setText(error.getString("OPEN"));
                        op.setTextColor(up_dn_colors[error.getInt("OPENc")]);
                    }else{
                        op.setText("");
                    }

                    if(Double.parseDouble(error.getString("HIGH")) > 0){
                        hi.setText(error.getString("HIGH"));
                        hi.setTextColor(up_dn_colors[error.getInt("HIGHc")]);
                    }else{
                        hi.setText("");
                    }

                    if(Double.parseDouble(error.getString("LOW")) > 0){
                        lo.setText(error.getString("LOW"));
                        lo.setTextColor(up_dn_colors[error.getInt("LOWc")]);
                    }else{
                        lo.setText("");
                    }
                }

                if(i == 1){
                    JSONObject error = res.getJSONObject(i);
                    String period = error.getString("PERIOD");
                    JSONArray data = error.getJSONArray("DATA");

                    // Element 1 holds the chart period and its data rows, which are scaled with
                    // the divider from element 0.
                    Chart chart = (Chart) detail.findViewById(R.id.indices_chart);
                    if (period.equals("1D")) {
                        ArrayList<IndicesIntraDayRecord> records = new ArrayList<>();
                        for (int n = 0; n < data.length(); n++) {
                            error = data.getJSONObject(n);
                            IndicesIntraDayRecord intraDayRecord = new IndicesIntraDayRecord();
                            intraDayRecord.date = error.getInt("D");
                            intraDayRecord.time = error.getInt("T");
                            intraDayRecord.index = (long) (error.getDouble("I") * divider);
                            records.add(intraDayRecord);
                        }
                        // Renderers are stored as tags on the Chart view, so later replies reuse
                        // the same intraday or historical object.
                        IndicesIntraDayChart intrachart = (IndicesIntraDayChart) chart.getTag(R.string.intraday);
                        if (intrachart == null) {
                            intrachart = new IndicesIntraDayChart(indicesDetailActivity, convertToPx(10));
                            chart.setTag(R.string.intraday, intrachart);
                        }
                        String inx = indicesDetailActivity.getIndices(pos);
                        long inx_prev = (long) (prev * divider);
                        long inx_high = (long) (high * divider);
                        long inx_low = (long) (low * divider);
                        // Previous, high and low are scaled like the records; the time offset
                        // passed is DAYLIGHT plus TOGMT.
                        intrachart.setData(inx, inx_prev, inx_high, inx_low, OPENTIME, CLOSETIME, (DAYLIGHT + TOGMT), decimalPointS, divider, records, false);
                        chart.draw(intrachart);
                    } else if (!period.equals("")) {
                        ArrayList<IFXHistoricalRecord> records = new ArrayList<>();
                        boolean isWeekly = false;
                        int pTrade = 0;
                        for (int n = 0; n < data.length(); n++) {
                            error = data.getJSONObject(n);
                            IFXHistoricalRecord historicalRecord = new IFXHistoricalRecord();
                            historicalRecord.period = period;
                            historicalRecord.date = error.getString("D");
                            historicalRecord.close = (long) (error.getDouble("C") * divider);
                            historicalRecord.week = error.getInt("W");
                            records.add(historicalRecord);
                            // After the loop pTrade holds the D of the last row as an int, or 0
                            // when DATA is empty.
                            pTrade = error.getInt("D");
                        }

                        // Only "1W" can set weekly mode. If the trade date is not after the last
                        // row's date, weekly mode needs more than five rows. If it is later, for
                        // example trade 105 against last D 104, a row for the trade date with the
                        // scaled last price and week 0 is appended, and weekly mode is on.
                        if(period.equals("1W")){
                            if (trade <= pTrade) {
                                if (records.size() > 5) {
                                    isWeekly = true;
                                }else{
                                    isWeekly = false;
                                }
                            } else {
                                IFXHistoricalRecord historicalRecord = new IFXHistoricalRecord();
                                historicalRecord.period = period;
                                historicalRecord.date = trade + "";
                                historicalRecord.close = (long) (lastt * divider);
                                historicalRecord.week = 0;
                                records.add(historicalRecord);
                                isWeekly = true;
                            }
                        }

                        IFXHistoricalChart histochart = (IFXHistoricalChart) chart.getTag(R.string.historical);
                        if (histochart == null) {
                            histochart = new IFXHistoricalChart(indicesDetailActivity, convertToPx(10));
                            chart.setTag(R.string.historical, histochart);
                        }
                        histochart.setData(isWeekly, decimalPointS, divider, false, records, false);
                        chart.draw(histochart);
                    }
                }

                if(i == 2){
                    // Element 2 is a nested array of period, percent and colour entries.
                    JSONArray array = res.getJSONArray(i);
                    // The first pass finds the largest absolute percent, so every bar in the
                    // second pass is drawn against one shared maximum. For example, -3.2 and 1.5
                    // give a maximum of 3.2.
                    double percent_max = 0;
                    for(int n=0; n<array.length(); n++){
                        JSONObject object = array.getJSONObject(n);
                        String period = object.getString("PERIOD");
                        String percent = object.getString("PERCENT");
                        double percentDVal = object.getDouble("PERCENT");
                        int color = object.getInt("c");

                        if(Math.abs(percentDVal) > percent_max){
                            percent_max = (Math.abs(percentDVal));
                        }

                        // View ids are looked up by name from PERIOD, so "1M" targets
                        // perform_pct_1M.
                        int resID = indicesDetailActivity.getResources().getIdentifier("perform_pct_"+period, "id", indicesDetailActivity.getPackageName());
                        TextView text = (TextView) detail.findViewById(resID);
                        text.setText(percent + "%");
                        text.setTextColor(up_dn_colors[color]);
                    }

                    for(int n=0; n<array.length(); n++){
                        JSONObject object = array.getJSONObject(n);
                        String period = object.getString("PERIOD");
                        double percentDVal = object.getDouble("PERCENT");
                        int color = object.getInt("c");

                        // The second pass is needed because percent_max is final only after every
                        // entry has been read.
                        int resID = indicesDetailActivity.getResources().getIdentifier("perform_img_"+period, "id", indicesDetailActivity.getPackageName());
                        ((PerformIMG) detail.findViewById(resID)).draw(percent_max, percentDVal, up_dn_colors[color]);
                    }
                }

                // Element 3 gives each period's high and low, shown as labels and as a bar.
                if(i == 3){
                    JSONArray array = res.getJSONArray(i);
                    for(int n=0; n<array.length(); n++){
                        JSONObject object = array.getJSONObject(n);
                        String period = object.getString("PERIOD");
                        double HighD = object.getDouble("HIGH");
                        double LowD = object.getDouble("LOW");

                        String High = object.getString("HIGH");
                        String Low = object.getString("LOW");

                        TextView text_L = (TextView) detail.findViewById(indicesDetailActivity.getResources().getIdentifier("performHL_L_"+period, "id", indicesDetailActivity.getPackageName()));
                        text_L.setText(Low);
                        text_L.setTextColor(ContextCompat.getColor(detail.getContext(), R.color.market));
                        // Indents the low label by 14dp, converted to pixels.
                        text_L.setPadding(convertToPx(14), 0, 0, 0);

                        TextView text_H = (TextView) detail.findViewById(indicesDetailActivity.getResources().getIdentifier("performHL_H_"+period, "id", indicesDetailActivity.getPackageName()));
                        text_H.setText(High);
                        text_H.setTextColor(ContextCompat.getColor(detail.getContext(), R.color.blue));

                        ((PerformHLIMG) detail.findViewById(indicesDetailActivity.getResources().getIdentifier("performHL_img_"+period, "id", indicesDetailActivity.getPackageName()))).draw((HighD - lastt), (HighD - LowD), up_dn_colors[lastc]);
                    }
                }
            }
        }  catch (Throwable t) {
            // Errors are only printed, and the completion call below still runs.
            t.printStackTrace();
        }
        // Only a result that did not come from the cache reports loading finished for this
        // position.
        if(!isFromCache){
            indicesDetailActivity.loadingFinished(pos);
        }
    }

    /**
     * Converts dp to pixels, rounding half up: 10dp at density 2.75 gives 27.5 + 0.5, which
     * becomes 28.
     */
    private int convertToPx(int dp){

        float logicalDensity = indicesDetailActivity.getResources().getDisplayMetrics().density;

        return (int)((dp * logicalDensity) + 0.5F);
    }

}
