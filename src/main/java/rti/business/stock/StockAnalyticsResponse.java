/*
 * Reads a JSON array of stock analytics and writes each part into the views under parentView.
 * Sections are picked by their position in the array: 0 holds the last price and its color index,
 * 1 the percentage change per period, 2 the high/low range per period, 3 the foreign and domestic
 * investor summary, and 4 the top broker lists. Section 0 is read first, so its last price and
 * color are ready when section 2 draws its bars. Rows that repeat per period find their views by
 * building a resource id name from the PERIOD string. Any failure is caught and printed, and the
 * fragment is still told that loading finished when hasMore is false.
 */
package rti.business.stock;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.DataResponse;
import rti.business.R;
import rti.business.graphics.InvestorChart;
import rti.business.graphics.InvestorRecord;
import rti.business.graphics.PerformHLIMG;
import rti.business.graphics.PerformIMG;
import rti.business.graphics.TopBrokerChart;
import rti.business.graphics.TopBrokerRecord;

public class StockAnalyticsResponse implements DataResponse {
    /**
     * Supplies the request parameters and receives the finished and error callbacks, always
     * together with parentView.
     */
    private StockAnalyticsFragment stockAnalyticsFragment;
    private View parentView;

    /**
     * Each label pair is indexed by a color index from the response: 0 picks the Buy label and 1
     * picks the Sell label. The same index also picks the color, so any index other than 0 or 1
     * throws and ends parsing.
     */
    private String[] labelALL = new String[] { "Net Foreign Buy (ALL Market)",  "Net Foreign Sell (ALL Market)"};
    private String[] labelRG = new String[] { "Net Foreign Buy (RG Market)",  "Net Foreign Sell (RG Market)"};
    private String[] labelNonRG = new String[] { "Net Foreign Buy (NG + TN)",  "Net Foreign Sell (NG + TN)"};

    /**
     * Palette indexed by the "c"-style fields of the response; an index outside the array throws
     * and is caught in displayResult.
     */
    private int[] up_dn_colors;

    StockAnalyticsResponse(StockAnalyticsFragment stockAnalyticsFragment, View parentView){
        this.stockAnalyticsFragment = stockAnalyticsFragment;
        this.parentView = parentView;
        up_dn_colors = parentView.getResources().getIntArray(R.array.up_dn_colors);
    }

    @Override
    public HashMap<String, String> getParameter() {
        return stockAnalyticsFragment.getParameter();
    }

    @Override
    public void displayResult(String result, boolean hasMore) {
        try{
            // These defaults apply only when section 0 is absent. lastC 2 then picks the third
            // palette color for the high/low bars.
            int last = 0, lastC = 2;
            JSONArray ja = new JSONArray(result);
            for (int i=0; i<ja.length(); i++){
                if (i == 0){
                    JSONObject jo = ja.getJSONObject(i);
                    last = jo.getInt("LAST");
                    lastC = jo.getInt("LASTc");
                }else if (i == 1){
                    JSONArray jo = ja.getJSONArray(i);
                    // Largest absolute percentage, used as the full scale for every bar; for
                    // example, -4.2 and 3.1 give 4.2.
                    double maxVal = 0;
                    for (int j=0; j<jo.length(); j++){
                        JSONObject json = jo.getJSONObject(j);
                        String period = json.getString("PERIOD");
                        // The string keeps the server's own formatting for display, while the
                        // double is used for scaling.
                        String val = json.getString("PERCENT");
                        double dblVal = json.getDouble("PERCENT");
                        int colorIndex = json.getInt("c");
                        if (Math.abs(dblVal) > maxVal ) maxVal = Math.abs(dblVal) ;
                        // The id is looked up by name, so PERIOD "1M" needs a view named
                        // perform_pct_1M. If no view matches, the exception is caught outside and
                        // the later sections are skipped.
                        TextView textView = (TextView) parentView.findViewById(
                                parentView.getResources().getIdentifier("perform_pct_" + period, "id",
                                        parentView.getContext().getPackageName()));
                        textView.setText(val + "%");
                        textView.setTextColor(up_dn_colors[colorIndex]);
                    }
                    // draw the bars once the largest percentage is known
                    for (int j=0; j<jo.length(); j++) {
                        JSONObject json = jo.getJSONObject(j);
                        String period = json.getString("PERIOD");
                        double dblVal = json.getDouble("PERCENT");
                        int colorIndex = json.getInt("c");
                        PerformIMG performIMG = (PerformIMG) parentView.findViewById(
                                parentView.getResources().getIdentifier("perform_img_" + period, "id",
                                        parentView.getContext().getPackageName()) );
                        // Every bar gets the same maxVal, so bar lengths compare across periods.
                        performIMG.draw(maxVal , dblVal , up_dn_colors[colorIndex]);
                    }
                }else if (i == 2){
                    JSONArray jo = ja.getJSONArray(i);
                    // maxVal starts at 0, so only positive HIGH and LOW values can raise it.
                    int maxLength = 0, maxVal = 0;
                    for (int j=0; j<jo.length(); j++){
                        JSONObject json = jo.getJSONObject(j);
                        int low = json.getInt("LOW");
                        int hi = json.getInt("HIGH");
                        if (low > maxVal) maxVal = low;
                        if (hi > maxVal) maxVal = hi;
                    }
                    // Digit count of the largest value, never below 3; for example, a maximum of
                    // 12500 gives 5.
                    maxLength = ("" + maxVal).length();
                    if (maxLength < 3) maxLength = 3;

                    for (int j=0; j<jo.length(); j++){
                        JSONObject json = jo.getJSONObject(j);
                        String period = json.getString("PERIOD");
                        int hiVal = json.getInt("HIGH");
                        int loVal = json.getInt("LOW");
                        String valH = json.getString("HIGH");
                        String valL = json.getString("LOW");
                        TextView textLow = (TextView) parentView.findViewById(
                                parentView.getResources().getIdentifier("performHL_L_" + period, "id",
                                        parentView.getContext().getPackageName()));
                        // a negative width left-justifies, giving the missing number of padding spaces
                        if (valL.length() >= maxLength) {
                            textLow.setText(valL);
                        }else{
                            // Example: valL "980" with maxLength 5 gives the format "%-2s", which
                            // turns " " into two spaces, so the text is "  980". Values line up
                            // right across rows.
                            textLow.setText(String.format("%" + (valL.length() - maxLength) + "s", " ") + valL );
                        }
                        textLow.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.market));
                        // 14 dp is converted to pixels and rounded by adding 0.5. Only the low
                        // label gets this left padding.
                        textLow.setPadding((int)( 14 * parentView.getResources().getDisplayMetrics().density + 0.5f), 0, 0, 0);

                        TextView textHi = (TextView) parentView.findViewById(
                                parentView.getResources().getIdentifier("performHL_H_" + period, "id",
                                        parentView.getContext().getPackageName()));
                        if (valH.length() >= maxLength) {
                            textHi.setText(valH);
                        }else{
                            textHi.setText(String.format("%" + (valH.length() - maxLength) + "s", " ") + valH );
                        }
                        textHi.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.blue));

                        PerformHLIMG performHLIMG = (PerformHLIMG) parentView.findViewById(
                                parentView.getResources().getIdentifier("performHL_img_" + period, "id",
                                        parentView.getContext().getPackageName()));
                        // The bar receives how far the high is above the last price and the full
                        // range. For example, high 1050, low 1000 and last 1020 give 30 and 50.
                        // Its color comes from section 0's lastC.
                        performHLIMG.draw(hiVal - last , hiVal - loVal, up_dn_colors[lastC]);
                    }
                }else if(i == 3){
                    JSONObject jo = ja.getJSONObject(i);
                    String valALL = jo.getString("nfbsALL");
                    String valRG = jo.getString("nfbsRG");
                    String valNonRG = jo.getString("nfbsNonRG");
                    int idxALL = jo.getInt("nfbsALLc");
                    int idxRG = jo.getInt("nfbsRGc");
                    int idxNonRG = jo.getInt("nfbsNonRGc");

                    TextView textALL1 = (TextView) parentView.findViewById(R.id.stock_nfbsALL1);
                    TextView textALL2 = (TextView) parentView.findViewById(R.id.stock_nfbsALL2);
                    TextView textRG1 = (TextView) parentView.findViewById(R.id.stock_nfbsRG1);
                    TextView textRG2 = (TextView) parentView.findViewById(R.id.stock_nfbsRG2);
                    TextView textNonRG1 = (TextView) parentView.findViewById(R.id.stock_nfbsNonRG1);
                    TextView textNonRG2 = (TextView) parentView.findViewById(R.id.stock_nfbsNonRG2);

                    // One index chooses both the buy/sell label and its color. The two trailing
                    // spaces separate the label from the value in the next view.
                    textALL1.setText(labelALL[idxALL] + "  ");
                    textALL2.setTextColor(up_dn_colors[idxALL]);
                    textALL2.setText(valALL);
                    textRG1.setText(labelRG[idxRG] + "  ");
                    textRG2.setTextColor(up_dn_colors[idxRG]);
                    textRG2.setText(valRG);
                    textNonRG1.setText(labelNonRG[idxNonRG] + "  ");
                    textNonRG2.setTextColor(up_dn_colors[idxNonRG]);
                    textNonRG2.setText(valNonRG);

                    // Counts are stored as ints, volumes and values as server-formatted strings,
                    // and shares as doubles. The chart draws them all in the market color.
                    InvestorRecord record = new InvestorRecord();
                    record.freq = jo.getInt("FREQ");
                    record.fBuyFreq = jo.getInt("fbFREQ");
                    record.fSellFreq = jo.getInt("fsFREQ");
                    record.dBuyFreq = jo.getInt("dbFREQ");
                    record.dSellFreq = jo.getInt("dsFREQ");
                    record.vol = jo.getString("VOL");
                    record.val = jo.getString("VAL");
                    record.fBuyVol = jo.getString("fbVOL");
                    record.fBuyVal = jo.getString("fbVAL");
                    record.fSellVol = jo.getString("fsVOL");
                    record.fSellVal = jo.getString("fsVAL");
                    record.dBuyVol = jo.getString("dbVOL");
                    record.dBuyVal = jo.getString("dbVAL");
                    record.dSellVol = jo.getString("dsVOL");
                    record.dSellVal = jo.getString("dsVAL");

                    record.fBuyFreqPct = jo.getDouble("fbFREQPct");
                    record.fSellFreqPct = jo.getDouble("fsFREQPct");
                    record.dBuyFreqPct = jo.getDouble("dbFREQPct");
                    record.dSellFreqPct = jo.getDouble("dsFREQPct");
                    record.fBuyVolPct = jo.getDouble("fbVOLPct");
                    record.fSellVolPct = jo.getDouble("fsVOLPct");
                    record.dBuyVolPct = jo.getDouble("dbVOLPct");
                    record.dSellVolPct = jo.getDouble("dsVOLPct");
                    record.fBuyValPct = jo.getDouble("fbVALPct");
                    record.fSellValPct = jo.getDouble("fsVALPct");
                    record.dBuyValPct = jo.getDouble("dbVALPct");
                    record.dSellValPct = jo.getDouble("dsVALPct");
                    InvestorChart chart = (InvestorChart) parentView.findViewById(R.id.stock_investor);
                    chart.draw(ContextCompat.getColor(parentView.getContext(), R.color.market), record );
                }else if (i == 4){
                    // Sub-arrays 0 and 1 give BUY and SELL per broker, while 2 and 3 give only
                    // NET. Sub-arrays beyond 3 are ignored, and missing ones leave their list
                    // empty.
                    ArrayList<TopBrokerRecord> copB = new ArrayList<>();
                    ArrayList<TopBrokerRecord> copS = new ArrayList<>();
                    ArrayList<TopBrokerRecord> netV = new ArrayList<>();
                    ArrayList<TopBrokerRecord> netL = new ArrayList<>();
                    JSONArray jo = ja.getJSONArray(i);
                    for (int j=0; j<jo.length(); j++){
                        if ( j == 0){
                            JSONArray ja2 = jo.getJSONArray(j);
                            for (int k=0; k<ja2.length(); k++){
                                JSONObject job = ja2.getJSONObject(k);
                                TopBrokerRecord record = new TopBrokerRecord();
                                record.broker = job.getString("BROKER");
                                record.buy = job.getDouble("BUY");
                                record.sell = job.getDouble("SELL");
                                copB.add(record);
                            }
                        }else if (j == 1) {
                            JSONArray ja2 = jo.getJSONArray(j);
                            for (int k = 0; k < ja2.length(); k++) {
                                JSONObject job = ja2.getJSONObject(k);
                                TopBrokerRecord record = new TopBrokerRecord();
                                record.broker = job.getString("BROKER");
                                record.buy = job.getDouble("BUY");
                                record.sell = job.getDouble("SELL");
                                copS.add(record);
                            }
                        }else if (j == 2) {
                            JSONArray ja2 = jo.getJSONArray(j);
                            for (int k = 0; k < ja2.length(); k++) {
                                JSONObject job = ja2.getJSONObject(k);
                                TopBrokerRecord record = new TopBrokerRecord();
                                record.broker = job.getString("BROKER");
                                record.net = job.getDouble("NET");
                                netV.add(record);
                            }
                        }else if (j == 3) {
                            JSONArray ja2 = jo.getJSONArray(j);
                            for (int k = 0; k < ja2.length(); k++) {
                                JSONObject job = ja2.getJSONObject(k);
                                TopBrokerRecord record = new TopBrokerRecord();
                                record.broker = job.getString("BROKER");
                                record.net = job.getDouble("NET");
                                netL.add(record);
                            }
                        }
                    }
                    ((TopBrokerChart) parentView.findViewById(R.id.stock_topbroker)).draw(copB, copS, netV, netL);
                }
            }
        } catch(Throwable t) {
            // A failure stops all later sections, but views already updated keep their new values.
            t.printStackTrace();
        }
        // Runs after the catch, so loading ends on this final chunk even when the response was
        // malformed.
        if (!hasMore){
            stockAnalyticsFragment.loadingFinished(parentView);
        }
    }

    @Override
    public void requestError(String errorMessage) {
        // Passes parentView so the fragment reports the error against the same screen.
        stockAnalyticsFragment.requestError(parentView, errorMessage);
    }
}
