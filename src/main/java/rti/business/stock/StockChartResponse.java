/*
 * Parses the JSON array behind a stock chart screen. Element 0 fills the header with the code,
 * last price, arrow and change, and supplies the previous close. Element 1 holds a PERIOD and a
 * DATA list, which become records for one of three chart renderers: "1D" builds intraday OHLC
 * records, "1W" builds close-only records after a header entry, and any other non-empty period
 * builds historical records. Each renderer is created once and cached as a tag on the chart view
 * under its own key, so later responses reuse it and only replace its data. Errors are printed,
 * and the activity is told loading finished when hasMore is false.
 */
package rti.business.stock;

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
import rti.business.graphics.StockHistoricalChart;
import rti.business.graphics.StockHistoricalRecord;
import rti.business.graphics.StockIntraDayChart;
import rti.business.graphics.StockIntraDayRecord;
import rti.business.graphics.StockRealTimeChart;
import rti.business.graphics.StockRealTimeRecord;

public class StockChartResponse implements DataResponse {
    private StockChartActivity stockChartActivity;
    private View parentView;

    /**
     * Palette indexed by LASTc for the last price and the change text.
     */
    private int[] up_dn_colors;

    StockChartResponse(StockChartActivity stockChartActivity, View parentView){
        this.stockChartActivity = stockChartActivity;
        this.parentView = parentView;
        up_dn_colors = parentView.getResources().getIntArray(R.array.up_dn_colors);
    }

    @Override
    public HashMap<String, String> getParameter() {
        return stockChartActivity.getParameter();
    }

    @Override
    public void displayResult(String result, boolean hasMore) {
        try{
            // Stays 0 if element 0 is absent; only the "1D" chart uses it.
            int prevClose = 0;
            JSONArray ja = new JSONArray(result);
            for(int i=0; i<ja.length(); i++){
                if (i == 0){
                    JSONObject job = ja.getJSONObject(i);
                    prevClose = job.getInt("PREV");

                    TextView textView = (TextView) parentView.findViewById(R.id.stock_code);
                    // The stock code comes from the activity, not from the response.
                    textView.setText( stockChartActivity.getStock() );

                    textView = (TextView) parentView.findViewById(R.id.stock_last);
                    textView.setText( job.getString("LAST") );
                    textView.setTextColor(up_dn_colors[ job.getInt("LASTc") ]);

                    ImageView img = (ImageView) parentView.findViewById(R.id.stock_arrow);
                    // The drawable is chosen by name from LASTc, so LASTc 1 selects arrow_1.
                    img.setImageResource( parentView.getResources().getIdentifier("arrow_" + job.getInt("LASTc"),
                            "drawable", parentView.getContext().getPackageName()));

                    textView = (TextView) parentView.findViewById(R.id.stock_change);
                    // Example: CHG "-25" and PCT "-1.20%" show as "-25 (-1.20%)".
                    textView.setText( job.getString("CHG") + " (" + job.getString("PCT") + ")" );
                    textView.setTextColor(up_dn_colors[ job.getInt("LASTc") ]);
                }else if (i == 1){
                    JSONObject job = ja.getJSONObject(i);
                    String period = job.getString("PERIOD");
                    JSONArray jod = job.getJSONArray("DATA");
                    // One Chart view serves every period, and only the renderer passed to draw
                    // changes.
                    Chart chart = (Chart) parentView.findViewById(R.id.stock_chart);
                    if (period.equals("1D")) {
                        ArrayList<StockIntraDayRecord> copIntraday = new ArrayList<>();
                        for (int j = 0; j < jod.length(); j++) {
                            JSONObject json = jod.getJSONObject(j);
                            StockIntraDayRecord intraDayRecord = new StockIntraDayRecord();

                            intraDayRecord.time = json.getInt("T");
                            intraDayRecord.open = json.getInt("O");
                            intraDayRecord.high = json.getInt("H");
                            intraDayRecord.low = json.getInt("L");
                            intraDayRecord.close = json.getInt("C");

                            copIntraday.add(intraDayRecord);
                        }

                        // View.setTag with a key needs a resource id as that key, which the
                        // R.string ids provide; each renderer type has its own key.
                        StockIntraDayChart intradayChart = (StockIntraDayChart) chart.getTag(R.string.intraday);
                        if(intradayChart == null){
                            // 10 dp, converted to pixels, is passed to the renderer's constructor.
                            intradayChart = new StockIntraDayChart(parentView, convertToPx( 10 ));
                            chart.setTag(R.string.intraday, intradayChart);
                        }
                        // Relies on element 0 being parsed earlier in this call; otherwise
                        // prevClose is 0.
                        intradayChart.setData(prevClose, copIntraday, true);
                        chart.draw(intradayChart);
                    } else if (period.equals("1W")) {
                        ArrayList<StockRealTimeRecord> copRealtime = new ArrayList<>();
                        // the first entry carries the previous close and the record count
                        int prevC = jod.getJSONObject(0).getInt("PREV"), count = jod.getJSONObject(0).getInt("COUNT");
                        // Starts at 1 to skip the header entry. An empty DATA array makes
                        // getJSONObject(0) throw, so nothing is drawn.
                        for (int j = 1; j < jod.length(); j++) {
                            JSONObject json = jod.getJSONObject(j);
                            StockRealTimeRecord realTimeRecord = new StockRealTimeRecord();

                            realTimeRecord.time = json.getString("T");
                            realTimeRecord.close = json.getInt("C");

                            copRealtime.add(realTimeRecord);
                        }

                        StockRealTimeChart intradayChart = (StockRealTimeChart) chart.getTag(R.string.realtime);
                        if(intradayChart == null){
                            intradayChart = new StockRealTimeChart(parentView, convertToPx( 10 ));
                            chart.setTag(R.string.realtime, intradayChart);
                        }
                        // Uses the previous close from the DATA header, not the one from element
                        // 0, along with the server's COUNT, which may differ from the list size.
                        intradayChart.setData(prevC, count, copRealtime, true);
                        chart.draw(intradayChart);
                    }else{
                        // An empty period makes no draw call.
                        if (!period.equals("")){
                            ArrayList<StockHistoricalRecord> copIntraday = new ArrayList<>();
                            for (int j=0; j<jod.length(); j++){
                                JSONObject json = jod.getJSONObject(j);
                                StockHistoricalRecord historicalRecord = new StockHistoricalRecord();
                                // The period is copied into every record.
                                historicalRecord.period = period;
                                historicalRecord.date = json.getString("D");
                                historicalRecord.close = json.getInt("C");
                                historicalRecord.week = json.getInt("W");

                                copIntraday.add(historicalRecord);
                            }
                            StockHistoricalChart historicalChart = (StockHistoricalChart) chart.getTag(R.string.historical);
                            if(historicalChart == null){
                                historicalChart = new StockHistoricalChart(parentView, convertToPx( 10 ));
                                chart.setTag(R.string.historical, historicalChart);
                            }
                            historicalChart.setData(copIntraday, true);
                            chart.draw(historicalChart);
                        }
                    }
                }
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
        // Runs after the catch, so a malformed response still ends loading on the final chunk.
        if(!hasMore){
            stockChartActivity.loadingFinished(parentView);
        }
    }

    @Override
    public void requestError(String errorMessage) {
        stockChartActivity.requestError(parentView, errorMessage);
    }

    private int convertToPx(int dips){
        // Converts dp to pixels and rounds half up; for example, density 2.625 turns 10 dp into
        // 26.25 + 0.5, which truncates to 26.
        return (int) (dips * parentView.getResources().getDisplayMetrics().density + 0.5f);
    }
}
