/*
 * Parses one JSON array response and paints a market summary screen from it, with the meaning of
 * each element set by its position. Element 0 fills the quote fields and reports the latest values
 * to the fragment. Element 1 feeds one of three index charts, elements 2 and 3 fill per-period
 * percentage labels and bar images, and element 4 fills the investor labels and chart. Element 0
 * must come first because it sets PREV, HIGH, LOW, LAST, LASTc and the decimal scaling that later
 * elements reuse. Chart objects are cached in view tags and reused across refreshes, and the
 * fragment is told when loading finishes.
 */
package rti.business;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.graphics.Chart;
import rti.business.graphics.IDXHistoricalChart;
import rti.business.graphics.IDXHistoricalRecord;
import rti.business.graphics.IDXIntraDayChart;
import rti.business.graphics.IDXIntraDayRecord;
import rti.business.graphics.IDXRealTimeChart;
import rti.business.graphics.IDXRealTimeRecord;
import rti.business.graphics.InvestorChart;
import rti.business.graphics.InvestorRecord;
import rti.business.graphics.PerformHLIMG;
import rti.business.graphics.PerformIMG;

/**
 * Request parameters come from the fragment; results and errors are rendered against the single
 * parentView given at construction.
 */
public class MarketResponse implements DataResponse {

    private MarketFragment marketFragment;
    private View parentView;
    /**
     * Colour table indexed by the colour codes in the response (LASTc, OPENc, HIGHc, LOWc, c and
     * the nfbs codes); a code outside its length throws, and displayResult's catch handles it.
     */
    private int[] up_dn_colors;

    /**
     * Index 0 holds the Buy caption and index 1 the Sell caption, so the same nfbs code picks both
     * caption and colour.
     */
    private String[] labelALL = new String[] {"Net Foreign Buy (ALL Market)", "Net Foreign Sell (ALL Market)"};
    private String[] labelRG = new String[] {"Net Foreign Buy (RG Market)", "Net Foreign Sell (RG Market)"};
    private String[] labelNonRG = new String[] {"Net Foreign Buy (NG + TN)", "Net Foreign Sell (NG + TN)"};

    /**
     * The colour array is read once here, so parentView must already be able to supply resources.
     */
    MarketResponse(MarketFragment marketFragment, View parentView) {
        this.marketFragment = marketFragment;
        this.parentView = parentView;
        this.up_dn_colors = parentView.getResources().getIntArray(R.array.up_dn_colors);
    }

    @Override
    public HashMap<String, String> getParameter() {
        return marketFragment.getParameter();
    }

    @Override
    public void displayResult(String result, boolean refreshInterval) {
        try {
            JSONArray jsonArray = new JSONArray(result);

            // These defaults hold until element 0 is parsed; without it, charts use multiplier 1
            // with format "#", and the HIGH-LOW bars use LAST 0 and colour index 2.
            double PREV = 0;
            double HIGH = 0;
            double LOW = 0;
            double LAST = 0;
            int LASTc = 2;

            // Derived from the decimals in the LAST string. Example: LAST "6834.125" gives suffix
            // "125" of length 3, so multiplier is 1000 and morePrecision becomes "0.000"; chart
            // values are then sent as ints, e.g. 6834.125 becomes 6834125.
            int multiplier = 1;
            String morePrecision = "#";

            for (int i = 0; i < jsonArray.length(); i++) {
                if (i == 0) {
                    JSONObject entry = jsonArray.getJSONObject(i);
                    PREV = entry.getDouble("PREV");
                    HIGH = entry.getDouble("HIGH");
                    LOW = entry.getDouble("LOW");
                    LAST = entry.getDouble("LAST");
                    LASTc = entry.getInt("LASTc");

                    // With a trailing dot the suffix is empty, so multiplier stays 1 and
                    // morePrecision is left as that empty suffix instead of "#".
                    if (entry.getString("LAST").contains(".")) {
                        morePrecision = entry.getString("LAST").substring(entry.getString("LAST").indexOf(".") + 1);
                        if (!morePrecision.equals("")) {
                            multiplier = (int)Math.pow(10, morePrecision.length());
                            // Formats a single space padded to the suffix length, then turns every
                            // space into a zero, building one zero per decimal digit.
                            morePrecision = "0." + String.format("%" + morePrecision.length() + "s", " ").replace(" ", "0");
                        }
                    }

                    String freq = entry.getString("FREQ");

                    TextView last = (TextView)parentView.findViewById(R.id.market_last);
                    last.setText(entry.getString("LAST"));
                    last.setTextColor(up_dn_colors[entry.getInt("LASTc")]);

                    ImageView arrow = (ImageView)parentView.findViewById(R.id.market_arrow);
                    // The drawable is looked up by name, "arrow_" followed by the LASTc code, so
                    // one drawable must exist per colour code.
                    arrow.setImageResource(parentView.getResources().getIdentifier("arrow_" + entry.getInt("LASTc"), "drawable", parentView.getContext().getPackageName()));

                    TextView chg = (TextView)parentView.findViewById(R.id.market_chg);
                    chg.setText(entry.getString("CHG") + " (" + entry.getString("PCT") + ")");
                    chg.setTextColor(up_dn_colors[entry.getInt("LASTc")]);

                    TextView open = (TextView)parentView.findViewById(R.id.market_open);
                    TextView high = (TextView)parentView.findViewById(R.id.market_high);
                    TextView low = (TextView)parentView.findViewById(R.id.market_low);

                    TextView vol = (TextView)parentView.findViewById(R.id.market_vol);
                    TextView val = (TextView)parentView.findViewById(R.id.market_val);;
                    TextView freq_ = (TextView)parentView.findViewById(R.id.market_freq);
                    TextView up = (TextView)parentView.findViewById(R.id.market_up);;
                    TextView down = (TextView)parentView.findViewById(R.id.market_down);
                    TextView uChg = (TextView)parentView.findViewById(R.id.market_uChg);

                    // When FREQ is the string "0", the session fields are cleared instead of
                    // filled, so values from an earlier response do not stay on screen.
                    if (!freq.equals("0")) {
                        open.setText(entry.getString("OPEN"));
                        open.setTextColor(up_dn_colors[entry.getInt("OPENc")]);

                        high.setText(entry.getString("HIGH"));
                        high.setTextColor(up_dn_colors[entry.getInt("HIGHc")]);

                        low.setText(entry.getString("LOW"));
                        low.setTextColor(up_dn_colors[entry.getInt("LOWc")]);

                        vol.setText(entry.getString("VOL"));
                        val.setText(entry.getString("VAL"));
                        freq_.setText(entry.getString("FREQ"));

                        up.setText(String.valueOf(entry.getInt("UP")));
                        down.setText(String.valueOf(entry.getInt("DOWN")));
                        uChg.setText(String.valueOf(entry.getInt("uCHG")));
                    } else {
                        open.setText("");
                        high.setText("");
                        low.setText("");

                        vol.setText("");
                        val.setText("");
                        freq_.setText("");

                        up.setText("");
                        down.setText("");
                        uChg.setText("");
                    }

                    TextView marketCap = (TextView)parentView.findViewById(R.id.market_cap);
                    marketCap.setText(entry.getString("MKTCap"));

                    // PCT has its last character cut before parsing, e.g. "1.25%" becomes 1.25;
                    // LAST and CHG are read as numbers while FREQ is passed as its string.
                    marketFragment.update_realtime_diary(entry.getDouble("LAST"), entry.getDouble("CHG"), Double.parseDouble(entry.getString("PCT").substring(0, entry.getString("PCT").length() - 1)), entry.getString("FREQ"));
                } else if (i == 1) {
                    JSONObject entry = jsonArray.getJSONObject(i);

                    String period = entry.getString("PERIOD");
                    JSONArray data = entry.getJSONArray("DATA");

                    // One chart view serves all periods; each renderer type is cached under its
                    // own tag key, so switching period reuses an existing renderer and its state.
                    Chart idxChart = parentView.findViewById(R.id.idx_chart);
                    // PERIOD chooses the renderer: "1D" uses intraday records with int times, "1W"
                    // uses real-time records with string times, any other non-empty period uses
                    // historical records, and an empty period draws nothing.
                    if (period.equals("1D")) {
                        ArrayList<IDXIntraDayRecord> idxRecords = new ArrayList<>();
                        for (int j = 0; j < data.length(); j ++) {
                            JSONObject entry2 = data.getJSONObject(j);

                            IDXIntraDayRecord record = new IDXIntraDayRecord();
                            record.time = entry2.getInt("T");
                            // Each point is scaled by multiplier and truncated to int, e.g.
                            // 6834.1256 with multiplier 1000 becomes 6834125.
                            record.index = (int)(entry2.getDouble("I") * (double)multiplier);

                            idxRecords.add(record);
                        }

                        IDXIntraDayChart chart = (IDXIntraDayChart)idxChart.getTag(R.string.intraday);
                        if (chart == null) {
                            chart = new IDXIntraDayChart(parentView, convertToPx(10));
                            idxChart.setTag(R.string.intraday, chart);
                        }
                        // PREV, HIGH and LOW from element 0 are scaled the same way, so the bounds
                        // and the points share one unit.
                        chart.setData((int)(PREV * (double)multiplier), (int)(HIGH * (double)multiplier), (int)(LOW * (double)multiplier), morePrecision, multiplier, idxRecords, false);
                        idxChart.draw(chart);
                    } else if (period.equals("1W")) {
                        // In "1W" data, item 0 is a header carrying PREV and COUNT, so the records
                        // loop starts at j = 1.
                        int PREV2 = (int)(data.getJSONObject(0).getDouble("PREV") * (double)multiplier);
                        int Count = data.getJSONObject(0).getInt("COUNT");

                        ArrayList<IDXRealTimeRecord> idxRecords = new ArrayList<>();
                        for (int j = 1; j < data.length(); j ++) {
                            JSONObject entry2 = data.getJSONObject(j);

                            IDXRealTimeRecord record = new IDXRealTimeRecord();
                            record.time = entry2.getString("T");
                            record.index = (int)(entry2.getDouble("I") * (double)multiplier);

                            idxRecords.add(record);
                        }

                        IDXRealTimeChart chart = (IDXRealTimeChart)idxChart.getTag(R.string.realtime);
                        if (chart == null) {
                            chart = new IDXRealTimeChart(parentView, convertToPx(10));
                            idxChart.setTag(R.string.realtime, chart);
                        }
                        chart.setData(PREV2, morePrecision, multiplier, Count, idxRecords, false);
                        idxChart.draw(chart);
                    } else if (!period.equals("")) {
                        ArrayList<IDXHistoricalRecord> idxRecords = new ArrayList<>();
                        for (int j = 0; j < data.length(); j ++) {
                            JSONObject entry2 = data.getJSONObject(j);

                            IDXHistoricalRecord record = new IDXHistoricalRecord();
                            // Every historical record also carries the period string, the same
                            // value for the whole list.
                            record.period = period;
                            record.date = entry2.getString("D");
                            record.close = (int)(entry2.getDouble("C") * (double)multiplier);
                            record.week = entry2.getInt("W");

                            idxRecords.add(record);
                        }

                        IDXHistoricalChart chart = (IDXHistoricalChart)idxChart.getTag(R.string.historical);
                        if (chart == null) {
                            chart = new IDXHistoricalChart(parentView, convertToPx(10));
                            idxChart.setTag(R.string.historical, chart);
                        }
                        chart.setData(morePrecision, multiplier, idxRecords, false);
                        idxChart.draw(chart);
                    }
                } else if (i == 2) { // % CHANGE
                    // Element 2 is itself an array of per-period entries rather than an object.
                    JSONArray arr = jsonArray.getJSONArray(i);

                    // The first pass fills the labels and finds the largest absolute percent; the
                    // second pass draws every bar against it. Example: percents 2.5, -4.0 and 1.0
                    // give valueMax 4.0, which each draw receives as its scale.
                    double valueMax = 0;
                    for (int j = 0; j < arr.length(); j ++) {
                        JSONObject entry = arr.getJSONObject(j);
                        String period = entry.getString("PERIOD");
                        String percentStr = entry.getString("PERCENT");
                        double percentDbl = entry.getDouble("PERCENT");
                        int c = entry.getInt("c");

                        if (Math.abs(percentDbl) > valueMax)
                            valueMax = Math.abs(percentDbl);

                        // View ids are built from the period, e.g. "perform_pct_" + period, so the
                        // layout must define an id for every period the response sends.
                        TextView pct = (TextView)parentView.findViewById(parentView.getResources().getIdentifier("perform_pct_" + period, "id", parentView.getContext().getPackageName()));
                        pct.setText(percentStr + "%");
                        pct.setTextColor(up_dn_colors[c]);
                    }

                    for (int j = 0; j < arr.length(); j ++) {
                        JSONObject entry = arr.getJSONObject(j);
                        String period = entry.getString("PERIOD");
                        double percentDbl = entry.getDouble("PERCENT");
                        int c = entry.getInt("c");

                        PerformIMG pctImg = (PerformIMG)parentView.findViewById(parentView.getResources().getIdentifier("perform_img_" + period, "id", parentView.getContext().getPackageName()));
                        pctImg.draw(valueMax, percentDbl, up_dn_colors[c]);
                    }
                } else if (i == 3) { // % HIGH - LOW
                    JSONArray arr = jsonArray.getJSONArray(i);

                    for (int j = 0; j < arr.length(); j ++) {
                        JSONObject entry = arr.getJSONObject(j);
                        String period = entry.getString("PERIOD");
                        double high = entry.getDouble("HIGH");
                        double low = entry.getDouble("LOW");
                        String high_str = entry.getString("HIGH");
                        String low_str = entry.getString("LOW");

                        TextView pct_low = (TextView)parentView.findViewById(parentView.getResources().getIdentifier("performHL_L_" + period, "id", parentView.getContext().getPackageName()));
                        pct_low.setText(low_str);
                        pct_low.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.market));
                        // Only the low label gets a 14dp left padding; the high label keeps its
                        // own.
                        pct_low.setPadding(convertToPx(14),0,0,0);

                        TextView pct_high = (TextView)parentView.findViewById(parentView.getResources().getIdentifier("performHL_H_" + period, "id", parentView.getContext().getPackageName()));
                        pct_high.setText(high_str);
                        pct_high.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.blue));

                        // upper is how far LAST sits below this period's high and range is the
                        // full span. Example: high 7000, low 6500 and LAST 6800 give upper 200 and
                        // range 500; the colour is LASTc from element 0.
                        double upper = high - LAST;
                        double range = high - low;

                        PerformHLIMG pctImg = (PerformHLIMG)parentView.findViewById(parentView.getResources().getIdentifier("performHL_img_" + period, "id", parentView.getContext().getPackageName()));
                        pctImg.draw(upper, range, up_dn_colors[LASTc]);
                    }
                } else if (i == 4) { // INVESTOR
                    // Element 4 is a single object holding the foreign flow summaries and the
                    // investor breakdown.
                    JSONObject entry = jsonArray.getJSONObject(i);
                    String nfbsALL = entry.getString("nfbsALL");
                    String nfbsRG = entry.getString("nfbsRG");
                    String nfbsNonRG = entry.getString("nfbsNonRG");
                    int nfbsALLc = entry.getInt("nfbsALLc");
                    int nfbsRGc = entry.getInt("nfbsRGc");
                    int nfbsNonRGc = entry.getInt("nfbsNonRGc");

                    TextView nfbsALL1 = (TextView)parentView.findViewById(R.id.market_nfbsALL1);
                    TextView nfbsALL2 = (TextView)parentView.findViewById(R.id.market_nfbsALL2);
                    TextView nfbsRG1 = (TextView)parentView.findViewById(R.id.market_nfbsRG1);
                    TextView nfbsRG2 = (TextView)parentView.findViewById(R.id.market_nfbsRG2);
                    TextView nfbsNonRG1 = (TextView)parentView.findViewById(R.id.market_nfbsNonRG1);
                    TextView nfbsNonRG2 = (TextView)parentView.findViewById(R.id.market_nfbsNonRG2);

                    // Two spaces are appended to each caption to separate it from the value shown
                    // beside it.
                    nfbsALL1.setText(labelALL[nfbsALLc] + "  ");
                    nfbsALL2.setTextColor(up_dn_colors[nfbsALLc]);
                    nfbsALL2.setText(nfbsALL);

                    nfbsRG1.setText(labelRG[nfbsRGc] + "  ");
                    nfbsRG2.setTextColor(up_dn_colors[nfbsRGc]);
                    nfbsRG2.setText(nfbsRG);

                    nfbsNonRG1.setText(labelNonRG[nfbsNonRGc] + "  ");
                    nfbsNonRG2.setTextColor(up_dn_colors[nfbsNonRGc]);
                    nfbsNonRG2.setText(nfbsNonRG);

                    // Counts are stored as ints, volumes and values as the strings received, and
                    // shares as doubles, then all are handed to the investor chart in one draw
                    // call.
                    InvestorRecord record = new InvestorRecord();
                    record.freq = entry.getInt("FREQ");
                    record.fBuyFreq = entry.getInt("fbFREQ");
                    record.fSellFreq = entry.getInt("fsFREQ");
                    record.dBuyFreq = entry.getInt("dbFREQ");
                    record.dSellFreq = entry.getInt("dsFREQ");
                    record.vol = entry.getString("VOL");
                    record.val = entry.getString("VAL");
                    record.fBuyVol = entry.getString("fbVOL");
                    record.fBuyVal = entry.getString("fbVAL");
                    record.fSellVol = entry.getString("fsVOL");
                    record.fSellVal = entry.getString("fsVAL");
                    record.dBuyVol = entry.getString("dbVOL");
                    record.dBuyVal = entry.getString("dbVAL");
                    record.dSellVol = entry.getString("dsVOL");
                    record.dSellVal = entry.getString("dsVAL");

                    record.fBuyFreqPct = entry.getDouble("fbFREQPct");
                    record.fSellFreqPct = entry.getDouble("fsFREQPct");
                    record.dBuyFreqPct = entry.getDouble("dbFREQPct");
                    record.dSellFreqPct = entry.getDouble("dsFREQPct");
                    record.fBuyVolPct = entry.getDouble("fbVOLPct");
                    record.fSellVolPct = entry.getDouble("fsVOLPct");
                    record.dBuyVolPct = entry.getDouble("dbVOLPct");
                    record.dSellVolPct = entry.getDouble("dsVOLPct");
                    record.fBuyValPct = entry.getDouble("fbVALPct");
                    record.fSellValPct = entry.getDouble("fsVALPct");
                    record.dBuyValPct = entry.getDouble("dbVALPct");
                    record.dSellValPct = entry.getDouble("dsVALPct");

                    InvestorChart investorChart = (InvestorChart)parentView.findViewById(R.id.market_investor);
                    investorChart.draw(ContextCompat.getColor(parentView.getContext(), R.color.market), record);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // On an interval refresh the fragment is not told that loading finished; otherwise it is
        // told even after a parsing failure.
        if (!refreshInterval)
            marketFragment.loadingFinished(parentView);
    }

    @Override
    public void requestError(String error) {
        marketFragment.requestError(parentView, error);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    private int convertToPx(int dp) {
        // Get the screen's density scale
        float scale = parentView.getResources().getDisplayMetrics().density;

        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }
}
