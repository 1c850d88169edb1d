/*
 * Parses a JSON array describing one index and fills a quote header and a chart inside the given
 * parent view. Element 0 carries the quote fields, which are shown as text with a colour and an
 * arrow. It also supplies the previous close, high, low, time values and the decimal scale used
 * later. Element 1 carries a PERIOD and a DATA series, drawn as an intraday chart for "1D" or as a
 * historical chart otherwise. Element 1 depends on the values read from element 0, so that element
 * must come first. Chart renderers are cached as tags on the Chart view and reused on later
 * responses.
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
import rti.business.graphics.IndicesIntraDayChart;
import rti.business.graphics.IndicesIntraDayRecord;

public class IndicesChartResponse implements DataResponse{

    private IndicesChartActivity indicesChartActivity;
    private View parentView;
    /**
     * Colour table indexed directly by the LASTc value, shared by the last price and the change
     * text.
     */
    private int [] up_dn_colors;

    /**
     * Loads the colour array once from resources, so that each response reuses it.
     */
    IndicesChartResponse(IndicesChartActivity indicesChartActivity, View parentView) {
        this.indicesChartActivity = indicesChartActivity;
        this.parentView = parentView;
        this.up_dn_colors = parentView.getResources().getIntArray(R.array.up_dn_colors);
    }

    @Override
    public HashMap<String, String> getParameter() {
        // Request parameters come from the activity, so this response adds none of its own.
        return indicesChartActivity.getParameter();
    }

    @Override
    public void displayResult(String result, boolean isNext) {
        try {
            JSONArray data = new JSONArray(result);
            int tradeTime = 0;
            double prevClose = 0, high = 0, low = 0, last = 0;
            // When LAST has no decimal point, scale stays 1 and the number pattern stays "#".
            int scale = 1, daylight=0, gmtOffset=0, openTime=0, closeTime=0;
            String pattern = "#";
            for (int i = 0; i < data.length(); i++) {
                if (i == 0) {
                    JSONObject item = data.getJSONObject(i);
                    tradeTime = item.getInt("TRADE");
                    prevClose = item.getDouble("PREV");
                    high = item.getDouble("HIGH");
                    low = item.getDouble("LOW");
                    last = item.getDouble("LAST");
                    daylight = item.getInt("DAYLIGHT");
                    gmtOffset = item.getInt("TOGMT");
                    openTime = item.getInt("OPENTIME");
                    closeTime = item.getInt("CLOSETIME");

                    // The digits after the decimal point set both the integer scale and the format
                    // pattern: LAST "1234.56" gives "56", so the scale is 100 and the pattern is
                    // "0.00".
                    if (item.getString("LAST").contains(".")) {
                        pattern = item.getString("LAST").substring(item.getString("LAST").indexOf(".") + 1);
                        if (!pattern.equals("")) {
                            scale = (int) Math.pow(10, pattern.length());
                            // Formatting one space to the width of the decimals gives that many
                            // spaces, and each space is then replaced with a zero.
                            pattern = "0." + String.format("%" + pattern.length() + "s", " ").replace(" ","0");
                        }
                    }

                    TextView indicesCode = (TextView) parentView.findViewById(R.id.indices_code);
                    indicesCode.setText(indicesChartActivity.getIndices());

                    TextView indicesLast = (TextView)parentView.findViewById(R.id.indices_last);
                    indicesLast.setText(item.getString("LAST"));
                    // LASTc picks both this colour and the drawable named "arrow_" plus the same
                    // number.
                    indicesLast.setTextColor(up_dn_colors[item.getInt("LASTc")]);

                    ImageView indicesArrow = (ImageView) parentView.findViewById(R.id.indices_arrow);
                    int arrow = parentView.getResources().getIdentifier("arrow_" + item.getInt("LASTc"), "drawable", parentView.getContext().getPackageName());
                    indicesArrow.setImageResource(arrow);

                    TextView indicesChg = (TextView)parentView.findViewById(R.id.indices_chg);
                    indicesChg.setText(item.getString("CHG") + " (" + item.getString("PCT") + ")");
                    indicesChg.setTextColor(up_dn_colors[item.getInt("LASTc")]);

                } else if (i == 1) {
                    JSONObject item = data.getJSONObject(i);

                    String period = item.getString("PERIOD");
                    JSONArray dataInterday = item.getJSONArray("DATA");
                    Chart chart = (Chart) parentView.findViewById(R.id.indices_chart);
                    if (period.equals("1D")){
                        ArrayList<IndicesIntraDayRecord>records = new ArrayList<IndicesIntraDayRecord>();
                        for (int idx=0; idx<dataInterday.length(); idx++){
                            JSONObject intra = dataInterday.getJSONObject(idx);
                            IndicesIntraDayRecord intraday = new IndicesIntraDayRecord();
                            intraday.date = intra.getInt("D");
                            intraday.time = intra.getInt("T");
                            // Prices are passed to the charts as scaled longs: 1234.56 with scale
                            // 100 becomes 123456, and the cast truncates any remainder.
                            intraday.index = (long)(intra.getDouble("I") * scale);
                            records.add(intraday);
                        }

                        // The renderer is stored under a tag on the chart view, so repeated
                        // responses reuse one instance instead of building a new one each time.
                        IndicesIntraDayChart intradayChart = (IndicesIntraDayChart) chart.getTag(R.string.intraday);
                        if (intradayChart==null){
                            intradayChart = new IndicesIntraDayChart(indicesChartActivity,convertToPx(10));
                            chart.setTag(R.string.intraday, intradayChart);
                        }
                        // The daylight and GMT offsets are summed into one offset argument, and
                        // all prices use the scale from element 0.
                        intradayChart.setData(indicesChartActivity.getIndices(), (long)(prevClose*scale),(long)(high*scale),(long)(low*scale),openTime,closeTime,daylight+gmtOffset,pattern,scale,records,true);
                        chart.draw(intradayChart);
                    } else if (!period.equals("")){
                        ArrayList<IFXHistoricalRecord>records = new ArrayList<IFXHistoricalRecord>();
                        int lastDate=0;
                        for (int idx=0; idx<dataInterday.length(); idx++){
                            JSONObject hist = dataInterday.getJSONObject(idx);
                            IFXHistoricalRecord record = new IFXHistoricalRecord();
                            record.period = period;
                            record.date = hist.getString("D");
                            record.close = (long)(hist.getDouble("C") * scale);
                            record.week = hist.getInt("W");
                            records.add(record);

                            // Tracks the date of the final record, which is read as an int here
                            // but stored as a string in the record.
                            lastDate = hist.getInt("D");
                        }

                        boolean isWeekly = false;
                        // For weekly data, the current trade date is added as a closing record
                        // priced at LAST when it is newer than the series. Without that, the chart
                        // is treated as weekly only when there are more than five records.
                        if (period.equals("1W")){
                            // The current trade date is appended when it is newer than the last record
                            if (tradeTime>lastDate) {
                                IFXHistoricalRecord record = new IFXHistoricalRecord();
                                record.period = period;
                                record.date = "" + tradeTime;
                                record.close = (long)(last * scale);
                                record.week = 0;
                                records.add(record);
                                isWeekly = true;
                            } else if (records.size()>5) {
                                isWeekly = true;
                            }
                        }

                        IFXHistoricalChart historicalChart = (IFXHistoricalChart) chart.getTag(R.string.historical);
                        if (historicalChart==null){
                            historicalChart = new IFXHistoricalChart(indicesChartActivity,convertToPx(10));
                            chart.setTag(R.string.historical, historicalChart);
                        }
                        // The historical chart receives the weekly flag, the pattern and the
                        // scale, so its labels match the decimals of LAST.
                        historicalChart.setData(isWeekly, pattern, scale,false,records,true);
                        chart.draw(historicalChart);
                    }

                }
            }
        } catch (Throwable ex) {
            // Any parse failure, such as a missing key, stops the remaining elements from being
            // processed, but the loading check below still runs.
            ex.printStackTrace();
        }

        // Only the final page of a response ends the loading state, so partial results keep the
        // indicator running.
        if (!isNext) {
            indicesChartActivity.loadingFinished(parentView);
        }
    }

    @Override
    public void requestError(String error) {
        // Errors are reported with the parent view, so the activity can tie the failure to this
        // view.
        indicesChartActivity.requestError(parentView, error);
    }

    private int convertToPx(int dp){
        float scale = parentView.getResources().getDisplayMetrics().density;
        // Rounds dp times density to the nearest pixel: 10 dp at density 2.625 gives 26.25 plus
        // 0.5, which is cast to 26.
        int px = (int) (dp * scale + 0.5f);
        return px;
    }
}
