/*
 * Parses a JSON array of market data for the chart screen. The first element fills the last-price,
 * arrow and change views, and the second element's series goes to one of three chart renderers,
 * chosen by period. Prices are scaled to integers by a power of ten taken from the decimal places
 * of LAST, and a matching zero-padded decimal pattern is built alongside. Each renderer is created
 * once and cached as a tag on the chart view, so later responses reuse it. The activity supplies
 * the request parameters and is told when loading ends or an error arrives.
 */
package rti.business;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class MarketChartResponse implements DataResponse{
	
	private MarketChartActivity marketChartActivity;
	private View parentView;
	/**
	 * Indexed by the LASTc code, which also forms the arrow drawable name, so that code must be a
	 * valid index here.
	 */
	private int[] up_dn_colors;
	
	MarketChartResponse(MarketChartActivity marketChartActivity, View parentView){
		this.marketChartActivity = marketChartActivity;
		this.parentView = parentView;
		this.up_dn_colors = this.parentView.getResources().getIntArray(R.array.up_dn_colors);
	}
	
	@Override
	public HashMap<String, String> getParameter() {
		// Request parameters come straight from the activity, so this object keeps no request
		// state of its own.
		return marketChartActivity.getParameter();
	}


	@Override
	public void displayResult(String result, boolean loops) {
		try { 			
			JSONArray root = new JSONArray(result);
			double previous = 0, range_a = 0, range_b = 0;
			// When LAST has no decimal point, the scale stays 1 and the pattern stays "#".
			int n	 = 1;
			String e = "#";
			for (int i = 0; i < root.length(); i++) {
				if (i == 0) {
					JSONObject dataJson = root.getJSONObject(i);
					previous = dataJson.getDouble("PREV");
					range_a	 = dataJson.getDouble("HIGH");
					range_b	 = dataJson.getDouble("LOW");
					String num;
					if (dataJson.getString("LAST").contains(".")) {
						// Example: LAST "1234.56" gives num "56", so n becomes 100 and e becomes
						// "0.00". A trailing point gives an empty num, which leaves n at 1 and e
						// empty.
						num = dataJson.getString("LAST").substring(dataJson.getString("LAST").indexOf(".") + 1);
						e = num;
						if (!num.equals("")) {
							n = (int) Math.pow(10, num.length());
							// A width-padded single space yields num.length() spaces, and these
							// are turned into zeros.
							e = String.format("%" + num.length() + "s", " ");
							e = "0." + e.replace(" ", "0");
						}
					}
					
					TextView textLast = (TextView) parentView.findViewById(R.id.market_last);
					textLast.setText(dataJson.getString("LAST"));
					textLast.setTextColor(up_dn_colors[dataJson.getInt("LASTc")]);
					
					String image_arrow = "arrow_" + String.valueOf(dataJson.getInt("LASTc"));					
					ImageView imageArrow = (ImageView) parentView.findViewById(R.id.market_arrow);
					// getIdentifier returns 0 when no drawable named "arrow_<code>" exists.
					imageArrow.setImageResource(parentView.getResources().getIdentifier(image_arrow, "drawable", parentView.getContext().getPackageName()));
					
					String chg = dataJson.getString("CHG") + " (" + dataJson.getString("PCT") + ")";
					TextView textChg = (TextView) parentView.findViewById(R.id.market_chg);
					textChg.setText(chg);
					textChg.setTextColor(up_dn_colors[dataJson.getInt("LASTc")]);
					
				} else if (i == 1) {
					JSONObject dataJson = root.getJSONObject(i);
					String period = dataJson.getString("PERIOD");
					JSONArray dataArr	= dataJson.getJSONArray("DATA");
					Chart idx_chart = (Chart) parentView.findViewById(R.id.idx_chart);
					// "1D" uses the intraday renderer, "1W" the real-time one, an empty period
					// draws nothing, and any other value uses the historical renderer.
					if (period.equals("1D")) {
						ArrayList<IDXIntraDayRecord> records = new ArrayList<IDXIntraDayRecord>();
						for (int j = 0; j < dataArr.length(); j++) {
							JSONObject object 	   = dataArr.getJSONObject(j);
							IDXIntraDayRecord record = new IDXIntraDayRecord();
							record.time 			   = object.getInt("T");
							// Scaling by n and casting truncates toward zero, so indexes share the
							// integer units of previous, high and low.
							record.index 			   = (int) (n * object.getDouble("I"));
							records.add(record);							
						}
						// The tag key keeps one intraday renderer per chart view across repeated
						// responses.
						IDXIntraDayChart intraDayChart = (IDXIntraDayChart) idx_chart.getTag(R.string.intraday) ;
						if(intraDayChart == null){
							intraDayChart = new IDXIntraDayChart(parentView, convertToPx(10));
							idx_chart.setTag(R.string.intraday, intraDayChart);							
						}
						intraDayChart.setData((int)(n * previous), (int)(n * range_a), (int)(n * range_b), e, n, records, true);
					    idx_chart.draw(intraDayChart);
					} else if (period.equals("1W")) {
						ArrayList<IDXRealTimeRecord> records = new ArrayList<IDXRealTimeRecord>();
						// the first data entry holds the reference values, the records follow it
						int prev = (int) (n * dataArr.getJSONObject(0).getDouble("PREV"));
						// COUNT is passed to the real-time renderer together with the reference
						// previous value.
						int c 	 = dataArr.getJSONObject(0).getInt("COUNT");
						for (int j = 1; j < dataArr.length(); j++) {
							JSONObject object 	   = dataArr.getJSONObject(j);
							IDXRealTimeRecord record = new IDXRealTimeRecord();
							record.time 			   = object.getString("T");
							record.index 			   = (int) (n * object.getDouble("I"));
							records.add(record);							
						}
						IDXRealTimeChart realTimeChart = (IDXRealTimeChart) idx_chart.getTag(R.string.realtime);
						if(realTimeChart == null){
							realTimeChart = new IDXRealTimeChart(parentView,convertToPx(10));;
							idx_chart.setTag(R.string.realtime, realTimeChart);
						}

						realTimeChart.setData(prev, e, n, c, records, true);
					    idx_chart.draw(realTimeChart);
					} else if (period.equals("")) {
						// no period, nothing to draw
					} else {
						ArrayList<IDXHistoricalRecord> records = new ArrayList<IDXHistoricalRecord>();
						for (int j = 0; j < dataArr.length(); j++) {
							JSONObject object 			 = dataArr.getJSONObject(j);
							IDXHistoricalRecord record = new IDXHistoricalRecord();
							// Each record carries the period string, since the historical renderer
							// serves every period other than "1D", "1W" and "".
							record.period 				 = period;
							record.date 		  		 = object.getString("D");
							record.close 		  		 = (int) (n * object.getDouble("C"));
							record.week 		  		 = (int) object.getInt("W");
							records.add(record);
						}
						IDXHistoricalChart historicalChart = (IDXHistoricalChart) idx_chart.getTag(R.string.historical);
						if(historicalChart == null){
							historicalChart = new IDXHistoricalChart(parentView, convertToPx(10));
							idx_chart.setTag(R.string.historical, historicalChart);
						}
						historicalChart.setData(e, n, records, true);
						idx_chart.draw(historicalChart);
						
					}
				}				
			}
			
		} catch (Throwable x) { 
			// Any failure, including a bad cast or a missing key, is only printed. Views already
			// updated before the failure keep their new values.
			x.printStackTrace();
		}
		
		// This runs even after a parse failure, so the activity still learns that a non-looping
		// request has finished.
		if(!loops){
			marketChartActivity.loadingFinished(parentView);
		}
	}
	/**
	 * Rounds to the nearest pixel, e.g. 10 dp at density 1.75 gives 17.5 + 0.5 = 18.
	 */
	private int convertToPx(int pixels) {
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * parentView.getResources().getDisplayMetrics().density + 0.5f);
    }

	@Override
	public void requestError(String error) {
		// The parent view is passed along so the activity knows which screen the error belongs to.
		marketChartActivity.requestError(parentView, error);		
	}
	
}
