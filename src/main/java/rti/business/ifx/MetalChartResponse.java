/*
 * Parses a JSON array reply for the metal chart screen and fills the views under a single parent
 * view. Element 0 is the quote header and sets the decimal scale, previous and last prices, trade
 * date and GMT offset. Element 1 is chart data, drawn from bid prices when PERIOD is "1D" and from
 * closes otherwise. Request parameters come from the activity. Request errors and completion are
 * reported back to the activity along with the parent view.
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
import rti.business.graphics.IFXHistoricalChart;
import rti.business.graphics.IFXHistoricalRecord;
import rti.business.graphics.MetalIntraDayChart;
import rti.business.graphics.MetalIntraDayRecord;

public class MetalChartResponse implements DataResponse{

    private MetalChartActivity metalChartActivity;
    /**
     * Root of the screen's layout; every view lookup and resource access goes through it.
     */
    private View parentView;

    private int[] up_dn_colors;

    MetalChartResponse(MetalChartActivity metalChartActivity, View parentView) {
        this.metalChartActivity = metalChartActivity;
        this.parentView = parentView;
        // Colour table indexed by the LASTc code in the header.
        up_dn_colors = parentView.getResources().getIntArray(R.array.up_dn_colors);
    }

    @Override
    public HashMap<String, String> getParameter() {
        return metalChartActivity.getParameter();
    }

    @Override
    public void displayResult(String result, boolean isFromCache) {
        try {
            // Defaults used only if the header element is missing.
            double prev = 0, lastt = 0;
            int trade = 0;
            JSONArray res = new JSONArray(result);
            int decimal = 0;
            int divider = 1;
            int TOGMT = 0;
            String decimalPointS = "#";
            for (int i = 0; i < res.length(); i++) {
                if(i == 0){
                    JSONObject error = res.getJSONObject(i);
                    trade = error.getInt("TRADE");
                    prev = error.getDouble("PREV");
                    lastt = error.getDouble("LAST");
                    TOGMT = error.getInt("TOGMT");

                    // Same scale rule as for indices: LAST "1890.5" gives divider 10 and pattern
                    // "0.0", while a value with no point keeps divider 1 and "#".
                    if (error.getString("LAST").contains(".")) {
                        decimalPointS = error.getString("LAST").substring(error.getString("LAST").indexOf(".") + 1);
                        if (!decimalPointS.equals("")) {
                            decimal = decimalPointS.length();
                            divider = (int) Math.pow(10.0, (double) decimal);
                            decimalPointS = "0." + String.format("%" + decimal + "s", " ").replace(" ", "0");
                        }
                    }

                    ((TextView) parentView.findViewById(R.id.metal_code)).setText(metalChartActivity.getMetal());
                    TextView tv = (TextView) parentView.findViewById(R.id.metal_last);
                    tv.setText(error.getString("LAST"));
                    tv.setTextColor(up_dn_colors[error.getInt("LASTc")]);

                    ImageView iv = (ImageView) parentView.findViewById(R.id.metal_arrow);
                    // The arrow drawable is chosen by name from LASTc, for example arrow_2.
                    int resID = parentView.getResources().getIdentifier("arrow_" + error.getInt("LASTc"), "drawable", parentView.getContext().getPackageName());
                    iv.setImageResource(resID);

                    TextView tv2 = (TextView) parentView.findViewById(R.id.metal_chg);
                    tv2.setText(error.getString("CHG") + " (" + error.getString("PCT") + ")");
                    tv2.setTextColor(up_dn_colors[error.getInt("LASTc")]);
                }

                if(i == 1){
                    JSONObject error = res.getJSONObject(i);
                    String period = error.getString("PERIOD");
                    JSONArray data = error.getJSONArray("DATA");

                    Chart chart = (Chart) parentView.findViewById(R.id.metal_chart);
                    // Intraday rows carry a bid price in B, scaled by the divider and truncated to
                    // a long.
                    if (period.equals("1D")) {
                        ArrayList<MetalIntraDayRecord> records = new ArrayList<>();
                        for (int n = 0; n < data.length(); n++) {
                            error = data.getJSONObject(n);
                            MetalIntraDayRecord intraDayRecord = new MetalIntraDayRecord();
                            intraDayRecord.date = error.getInt("D");
                            intraDayRecord.time = error.getInt("T");
                            intraDayRecord.bid = (long) (error.getDouble("B") * divider);
                            records.add(intraDayRecord);
                        }
                        // Reuses the renderer stored as a tag on the chart view, and creates and
                        // stores it only the first time.
                        MetalIntraDayChart intrachart = (MetalIntraDayChart) chart.getTag(R.string.intraday);
                        if (intrachart == null) {
                            intrachart = new MetalIntraDayChart(metalChartActivity, convertToPx(10));
                            chart.setTag(R.string.intraday, intrachart);
                        }
                        long mtl_prev = (long) (prev * divider);
                        // Only the scaled previous price and TOGMT are passed as reference values,
                        // unlike the index chart, and the final argument is true.
                        intrachart.setData(mtl_prev, TOGMT, decimalPointS, divider, records, true);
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
                            // pTrade ends as the last row's D, or 0 when DATA is empty.
                            pTrade = error.getInt("D");
                        }

                        // For "1W", a trade date later than the last row appends a row with the
                        // last price and week 0 and turns weekly mode on. Otherwise weekly mode
                        // needs more than five rows.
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
                            histochart = new IFXHistoricalChart(metalChartActivity, convertToPx(10));
                            chart.setTag(R.string.historical, histochart);
                        }
                        // The historical renderer also gets true as its final argument here.
                        histochart.setData(isWeekly, decimalPointS, divider, false, records, true);
                        chart.draw(histochart);
                    }
                }
            }
        }  catch (Throwable t) {
            // A parse or view error is printed, skips the remaining elements, and still reaches
            // the completion check.
            t.printStackTrace();
        }
        // Cached results do not report loading finished.
        if(!isFromCache){
            metalChartActivity.loadingFinished(parentView);
        }
    }

    @Override
    public void requestError(String errMsg) {
        // Passes the error to the activity together with the parent view it concerns.
        metalChartActivity.requestError(parentView, errMsg);
    }

    /**
     * dp to pixels with half-up rounding: 10dp at density 1.5 gives 15.
     */
    private int convertToPx(int dp){

        float logicalDensity = parentView.getResources().getDisplayMetrics().density;

        return (int)((dp * logicalDensity) + 0.5F);
    }

}
