/*
 * Shows a market index chart, an investor chart and an index diary, and reloads them whenever the
 * user picks a different period or investor market. The selected indices live on the Application1
 * singleton and are read back by the button highlighting, by getParameter for the request and by
 * the extras of the full chart screen. Every selection change follows the same order: cancel the
 * current DataRequest, restyle the old and new buttons, put the chart into its loading state,
 * store the new index, then start a fresh request 100 ms later. onStart starts the diary and a
 * request, and onStop cancels the request.
 */
package rti.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lornevex.diary.IndexDiary;
import com.lornevex.queryTask.IndexDiaryRecord;

import java.util.ArrayList;
import java.util.HashMap;

import rti.business.graphics.Chart;
import rti.business.graphics.InvestorChart;

public class MarketFragment extends Fragment implements AsyncTaskListener {

	/**
	 * Current DataRequest. It is replaced on every start and kept so it can be cancelled or have
	 * its running flag changed.
	 */
	private DataRequest asyncTask =null;
	private MainActivity mainActivity;
	private IndexDiary indexDiary;
	/**
	 * Passed unchanged to DataRequest.newInstance with each new request.
	 */
	int timer=3000;
	/**
	 * Set by the listener-facing startAsyncTask() and stopAsyncTask(). It is passed as the once
	 * argument of every request this fragment starts.
	 */
	private boolean running=false;
	View rootView;

	public MarketFragment() {}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept only as the Context for the intent that opens the full chart screen.
		mainActivity = (MainActivity) getActivity();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_market, container, false);
		
		//investor market buttons
		final String[] marketArr = getResources().getStringArray(R.array.market_arrays);
		int marketCount=0;
		// marketIndex is the array position, so the stored investor market type is an index into
		// market_arrays. Each name needs a view whose id is "investor_" plus that name, or
		// setOnClickListener fails on a null view. Period names use the same prefix below, so a
		// market name equal to a period name would give both loops the same button.
		for (final String market : marketArr) {
			final int marketIndex = marketCount;
			Button marketBtn = (Button) rootView.findViewById(rootView.getResources().getIdentifier("investor_"+market, "id", rootView.getContext().getPackageName()));
			marketBtn.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
						 // Tapping the button that is already selected does nothing, so no request
						 // is cancelled or restarted.
						 if(Application1.getInstance().market_investor_market_type != marketIndex ){
							 stopAsyncTask(false);
							 
							 // The previous button is found through the stored index, so it must
							 // be restyled before that index is overwritten a few lines down.
							 rootView.findViewById(rootView.getResources().getIdentifier("investor_"+marketArr[Application1.getInstance().market_investor_market_type], "id", rootView.getContext().getPackageName())).setBackgroundResource(R.color.period_bg);
							 ((TextView) rootView.findViewById(rootView.getResources().getIdentifier("investor_"+marketArr[Application1.getInstance().market_investor_market_type], "id", rootView.getContext().getPackageName()))).setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black));
							 rootView.findViewById(rootView.getResources().getIdentifier("investor_"+market, "id", rootView.getContext().getPackageName())).setBackgroundResource(R.color.chart);
							 ((TextView) rootView.findViewById(rootView.getResources().getIdentifier("investor_"+market, "id", rootView.getContext().getPackageName()))).setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
							 InvestorChart invChart = (InvestorChart)rootView.findViewById(R.id.market_investor);
							 invChart.loading();
							 Application1.getInstance().market_investor_market_type=marketIndex;
							 
			                 // The Handler is created on the UI thread inside onClick, so the
			                 // delayed restart also runs there, 100 ms after the cancel.
			                 Handler handler = new Handler();
			                 handler.postDelayed(new Runnable() {
			                 	public void run() {
			                 		startAsyncTask(running);
			                 	}
			                 }, 100);
						 }
				 }
			});
			marketCount++;
		}
		
		//open the full chart screen
		Chart idxChart = (Chart)rootView.findViewById(R.id.idx_chart);
		idxChart.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The extras carry the fixed symbol and all three stored selection indices, so the
				// full chart opens with the same choices.
				Intent iCal = new Intent(mainActivity, MarketChartActivity.class);
				iCal.putExtra("symbol", getIndex());
				iCal.putExtra("period", Application1.getInstance().market_period_type);
				iCal.putExtra("invMarket", Application1.getInstance().market_investor_market_type);
				iCal.putExtra("invPeriod", Application1.getInstance().market_investor_period_type);
				startActivity(iCal);
			}
        });
		
		//period buttons
		final String[] periodArr = getResources().getStringArray(R.array.period_arrays);
		int periodCount=0;
		// One loop wires both button rows, so market_period_type and market_investor_period_type
		// are both indices into period_arrays. Each name needs a "market_" view and an "investor_"
		// view.
		for (final String period : periodArr) {
			final int periodIndex = periodCount;
			Button periodBtn = (Button) rootView.findViewById(rootView.getResources().getIdentifier("market_"+period, "id", rootView.getContext().getPackageName()));
			periodBtn.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
						 if(Application1.getInstance().market_period_type != periodIndex ){
							 stopAsyncTask(false);
							 
							 rootView.findViewById(rootView.getResources().getIdentifier("market_"+periodArr[Application1.getInstance().market_period_type], "id", rootView.getContext().getPackageName())).setBackgroundResource(R.color.period_bg);
							 ((TextView) rootView.findViewById(rootView.getResources().getIdentifier("market_"+periodArr[Application1.getInstance().market_period_type], "id", rootView.getContext().getPackageName()))).setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black));
							 rootView.findViewById(rootView.getResources().getIdentifier("market_"+period, "id", rootView.getContext().getPackageName())).setBackgroundResource(R.color.chart);
							 ((TextView) rootView.findViewById(rootView.getResources().getIdentifier("market_"+period, "id", rootView.getContext().getPackageName()))).setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
							 Chart idxChart = (Chart)rootView.findViewById(R.id.idx_chart);
							 idxChart.loading();
							 Application1.getInstance().market_period_type=periodIndex;
							 
			                 Handler handler = new Handler();
			                 handler.postDelayed(new Runnable() {
			                 	public void run() {
			                 		startAsyncTask(running);
			                 	}
			                 }, 100);
						 }
				 }
			});
			
			Button investorPeriodBtn = (Button) rootView.findViewById(rootView.getResources().getIdentifier("investor_"+period, "id", rootView.getContext().getPackageName()));
			investorPeriodBtn.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 //investor period
						 if(Application1.getInstance().market_investor_period_type != periodIndex ){
							 stopAsyncTask(false);
							 
							 rootView.findViewById(rootView.getResources().getIdentifier("investor_"+periodArr[Application1.getInstance().market_investor_period_type], "id", rootView.getContext().getPackageName())).setBackgroundResource(R.color.period_bg);
							 ((TextView) rootView.findViewById(rootView.getResources().getIdentifier("investor_"+periodArr[Application1.getInstance().market_investor_period_type], "id", rootView.getContext().getPackageName()))).setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black));
							 rootView.findViewById(rootView.getResources().getIdentifier("investor_"+period, "id", rootView.getContext().getPackageName())).setBackgroundResource(R.color.chart);
							 ((TextView) rootView.findViewById(rootView.getResources().getIdentifier("investor_"+period, "id", rootView.getContext().getPackageName()))).setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
							 ((TextView) rootView.findViewById(R.id.market_nfbsALL2)).setText("");
		                	 ((TextView) rootView.findViewById(R.id.market_nfbsRG2)).setText("");
		                	 ((TextView) rootView.findViewById(R.id.market_nfbsNonRG2)).setText("");
							 
							 InvestorChart invChart = (InvestorChart)rootView.findViewById(R.id.market_investor);
							 invChart.loading();
							 Application1.getInstance().market_investor_period_type=periodIndex;
							 
			                 Handler handler = new Handler();
			                 handler.postDelayed(new Runnable() {
			                 	public void run() {
			                 		startAsyncTask(running);
			                 	}
			                 }, 100);
						 }
						 
				 }
			});			

			periodCount++;
		}
		
		// Highlights the three stored selections when the view is built, for example after
		// returning to this screen. Any stored index outside its array throws here.
		rootView.findViewById(rootView.getResources().getIdentifier("investor_"+marketArr[Application1.getInstance().market_investor_market_type], "id", rootView.getContext().getPackageName())).setBackgroundResource(R.color.chart);
		((TextView) rootView.findViewById(rootView.getResources().getIdentifier("investor_"+marketArr[Application1.getInstance().market_investor_market_type], "id", rootView.getContext().getPackageName()))).setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));

		rootView.findViewById(rootView.getResources().getIdentifier("investor_"+periodArr[Application1.getInstance().market_investor_period_type], "id", rootView.getContext().getPackageName())).setBackgroundResource(R.color.chart);
		((TextView) rootView.findViewById(rootView.getResources().getIdentifier("investor_"+periodArr[Application1.getInstance().market_investor_period_type], "id", rootView.getContext().getPackageName()))).setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
		rootView.findViewById(rootView.getResources().getIdentifier("market_"+periodArr[Application1.getInstance().market_period_type], "id", rootView.getContext().getPackageName())).setBackgroundResource(R.color.chart);
		((TextView) rootView.findViewById(rootView.getResources().getIdentifier("market_"+periodArr[Application1.getInstance().market_period_type], "id", rootView.getContext().getPackageName()))).setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
		
		// Tapping the error message is the retry path: it shows the progress view, hides the error
		// and restarts both the diary and a request.
		rootView.findViewById(R.id.error_message).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				rootView.findViewById(R.id.market_progress).setVisibility(View.VISIBLE);
				((TextView)rootView.findViewById(R.id.error_message)).setText("");
				rootView.findViewById(R.id.market_errMsg).setVisibility(View.GONE);
				
				if(indexDiary!=null) indexDiary.start();
				startAsyncTask(running);
			}
		});	


		// The diary gets this fragment and the inflated view. onStart starts it, onDestroy
		// destroys it, and update_realtime_diary edits its record.
		indexDiary = new IndexDiary(this, rootView);
		return rootView;
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		if(indexDiary!=null) indexDiary.start();
		startAsyncTask(running);
	}

	@Override
	public void onStop() {
		super.onStop();
		stopAsyncTask(false);
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(indexDiary!=null) indexDiary.destroy();
    }
	
	/**
	 * Listener entry point. If the current task has finished, a new request is started with once
	 * set to true. If it is still active, only its running flag is set. Either way the field is
	 * set to true, and with no task yet only the field changes.
	 */
	@Override
	public void startAsyncTask(){
		if(asyncTask!=null){
	        if(asyncTask.finish){
				startAsyncTask(true);
	        }else{
	        	asyncTask.running=true;
	        }
		}	
		running=true;
	}
	
	@Override
	public void stopAsyncTask(){
		stopAsyncTask(false);
		running=false;
	}
	
    /**
     * Starts a new request with the URL, a MarketResponse bound to this fragment and the current
     * root view, and the timer. The previous task reference is dropped without being cancelled
     * here, which is why every caller that changes a selection cancels first.
     */
    private void startAsyncTask(boolean once){
        asyncTask = DataRequest.newInstance(getURLs(), new MarketResponse(this, rootView), timer, once);
    }
    
    /**
     * The parameter shadows the field. It is the value written to the task's running flag before
     * cancel(true), and callers here always pass false.
     */
    private void stopAsyncTask(boolean running){
    	if(asyncTask!=null){
    		asyncTask.running=running;
    		asyncTask.cancel(true);
    	}
    }
    
    /**
     * Returns an empty string when the fragment is not attached, because getString needs an
     * attached context.
     */
    private String getURLs(){
    	String urls="";
    	
        if(isAdded())  urls = Application1.getInstance().baseUrl+"/"+getString(R.string.market);
        
        return urls;
    }
    
    /**
     * Replaces the diary's realtime entry with a new price and keeps the up/down totals
     * consistent. Nothing happens until the diary has loaded. A type of "0" reloads the whole
     * diary instead of patching it.
     */
    public void update_realtime_diary(double result, double new_price, double new_percent, String type){
        if(indexDiary.loaded){
        	if(type.equals("0")){
        		indexDiary.start();
        	}else{
        		IndexDiaryRecord rec = indexDiary.result_rec;
        		int index = indexDiary.result_rec.getRealtimeIndex();
        		double prevClosing = rec.getClosingPrice().get(index);
        		// The entry is patched only when it already holds a closing price above zero.
        		// Otherwise the call has no effect.
        		if(prevClosing>0){
        			//remove the previous realtime value from the totals
		    		if(rec.getChangePrice().get(index)>0){
		    			rec.setUpDays(rec.getUpDays()-1);
		    			rec.setUpTotal(rec.getUpTotal()-rec.getChangePrice().get(index));
		    			rec.setUpPct(rec.getUpPct()-rec.getChangePercent().get(index));
		    		}else if(rec.getChangePrice().get(index)<0){
		    			rec.setDownDays(rec.getDownDays()-1);
		    			rec.setDownTotal(rec.getDownTotal()-rec.getChangePrice().get(index));
		    			rec.setDownPct(rec.getDownPct()-rec.getChangePercent().get(index));
		    		}
		    		
		    		if(new_price>0){
		    			rec.setUpDays(rec.getUpDays()+1);
		    			rec.setUpTotal(rec.getUpTotal()+new_price);
		    			rec.setUpPct(rec.getUpPct()+new_percent);
		    		}else if(new_price<0){
		    			rec.setDownDays(rec.getDownDays()+1);
		    			rec.setDownTotal(rec.getDownTotal()+new_price);
		    			rec.setDownPct(rec.getDownPct()+new_percent);
		    		}
		    		// Down totals are negative, so abs turns them into amounts to subtract. From
		    		// the example, with no earlier down days, the cumulative value is 7 - 2 = 5.
		    		rec.setCumulative(rec.getUpTotal()-Math.abs(rec.getDownTotal()));
		    		rec.setCumPercent(rec.getUpPct()-Math.abs(rec.getDownPct()));
		    		
		    		// The getter's list is changed in place and then set back, so the record holds
		    		// the new values whether or not the getter returns a copy.
		    		ArrayList<Double> arrList = rec.getClosingPrice();
		    		arrList.set(index,result);
		    		rec.setClosingPrice(arrList);
		    		
		    		arrList = rec.getChangePrice();
		    		arrList.set(index,new_price);
		    		rec.setChangePrice(arrList);
		    		
		    		arrList = rec.getChangePercent();
		    		arrList.set(index,new_percent);
		    		rec.setChangePercent(arrList);
		    		
		    		// Redraws the diary after the record update, so the view shows the new totals.
		    		indexDiary.update_realtime();
		    		
		    		// An open tooltip is refreshed only when it is showing the realtime entry
		    		// itself, matched by index.
		    		if(indexDiary.tipWindow!=null && indexDiary.tipWindow.isTooltipShown() && indexDiary.tipWindow.index_at ==index){
		    			indexDiary.tipWindow.update_index_realtime_popup(indexDiary.result_rec);
		    		}
        		}
        	}
        }
    }
  
    
   /**
    * Builds the request query from the same arrays and stored indices the buttons use, so each
    * parameter is the name string of the selected button.
    */
   public HashMap<String,String> getParameter(){
    	 String periods[]=getResources().getStringArray(R.array.period_arrays);
		 String market[]=getResources().getStringArray(R.array.market_arrays);
    	//get parameters
		 HashMap<String,String> para = new HashMap<String,String>();
 	 	 para.put("code", getIndex());
 	 	 para.put("period", periods[Application1.getInstance().market_period_type]);
 	 	 para.put("invPrd", periods[Application1.getInstance().market_investor_period_type]);
 		 para.put("market", market[Application1.getInstance().market_investor_market_type]);

         return para;
    }
    
    /**
     * Hides the progress view and the error panel once a response has been handled.
     */
    public void loadingFinished(View rootView){
    	rootView.findViewById(R.id.market_progress).setVisibility(View.GONE);
		rootView.findViewById(R.id.market_errMsg).setVisibility(View.GONE);
    }
    
    /**
     * Shows the message inside the error panel, which is also the retry target wired in
     * onCreateView.
     */
    public void requestError(View rootView, String message){
		rootView.findViewById(R.id.market_progress).setVisibility(View.GONE);
		((TextView)rootView.findViewById(R.id.error_message)).setText(message);
		rootView.findViewById(R.id.market_errMsg).setVisibility(View.VISIBLE);
	}
    
    /**
     * A fixed symbol, used both as the request code and as the symbol extra for the full chart.
     */
    public String getIndex() {
		return "COMPOSITE";
	}

}
