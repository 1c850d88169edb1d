/*
 * Shows one stock's overview screen: a price chart with a period selector, a market depth panel
 * and a price/volume/frequency panel (each switchable between chart and table), and a watchlist
 * toggle icon. Data is fetched by a DataRequest that the private startAsyncTask builds from
 * getURLs and a new StockOverviewResponse, which receives this fragment, the root view and the
 * three list adapters; getParameter, loadingFinished and requestError are public for use outside
 * this class. The chosen period, market depth view and price/volume/frequency view are kept in
 * shared Application1 fields, and the last two are also saved through PreferencesDataSource. The
 * running field records whether polling is wanted, and every restart (lifecycle, selector clicks,
 * error retry) passes it to the new request. The watchlist icon's tag, "+" or "-", records whether
 * the stock is in any category, and the click handler reads it to choose between inserting and
 * deleting.
 */
package rti.business.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import rti.business.Application1;
import rti.business.AsyncTaskListener;
import rti.business.DataRequest;
import rti.business.HeaderViewAdapter;
import rti.business.PreferencesDataSource;
import rti.business.R;
import rti.business.WatchlistDataSource;
import rti.business.WatchlistDataSource.CategoryRecord;
import rti.business.graphics.Chart;

public class StockOverviewFragment extends Fragment implements AsyncTaskListener{
	private View rootView;
	public StockActivity stockActivity;
	/**
	 * Latest request, or null before the first start; each restart replaces it with a new instance
	 * rather than reusing it.
	 */
	private DataRequest asyncTask = null;
	/**
	 * Passed unchanged as the third argument of DataRequest.newInstance on every restart.
	 */
	private int  timer = 1500;
	/**
	 * Set true by the public startAsyncTask and false by the public stopAsyncTask, and passed to
	 * each new DataRequest so restarts keep the current polling state.
	 */
	private boolean running  = false;
	private MarketDepthAdapter marketDepthAdapter;
	private PriceVolFreqAdapter priceVolFreqAdapter;
	private PriceVolFreqAdapter_2 priceVolFreqAdapter_2;
	private PreferencesDataSource preferencesDataSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a StockActivity, otherwise this cast throws ClassCastException.
		stockActivity = (StockActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		rootView = inflater.inflate(R.layout.fragment_stock_overview, container, false);

		// The preferences database is opened here and stays open until onDestroyView, because the
		// selector click handlers write to it later.
		preferencesDataSource = new PreferencesDataSource(stockActivity);
		preferencesDataSource.openDB();

		SharedPreferences prefs_market_depth = stockActivity.getSharedPreferences(getString(R.string.prefs_market_depth), Context.MODE_PRIVATE);
		// Restores the saved market depth view, using the current shared value as the default; the
		// result indexes the two-entry {"chart","table"} array below, so it must be 0 or 1.
		Application1.getInstance().stock_market_depth_type = preferencesDataSource.getValue(
				prefs_market_depth, getString(R.string.prefs_market_depth_view), Application1.getInstance().stock_market_depth_type);

		SharedPreferences prefs_price_vol_freq = stockActivity.getSharedPreferences(getString(R.string.prefs_price_vol_freq), Context.MODE_PRIVATE);
		// Same restore for the price/volume/frequency view, which has the same 0-or-1 range.
		Application1.getInstance().stock_price_vol_freq_type = preferencesDataSource.getValue(
				prefs_price_vol_freq, getString(R.string.prefs_price_vol_freq_view), Application1.getInstance().stock_price_vol_freq_type);
		// Tag "+" means the stock is in no category and a tap adds it; "-" means it is in at least
		// one and a tap removes it. The initial tag is set further down, before any tap can
		// happen.
		final ImageView stock_watchlist = rootView.findViewById(R.id.stock_watchlist);
		// Only logged-in users get the click handler; for everyone else the icon is hidden.
		if(Application1.getInstance().loggedIn){
			stock_watchlist.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// Categories and symbols are reread on every tap so the choices match the
					// current watchlist; symbolRecords is keyed by the category id as a string.
					final WatchlistDataSource dataSource = new WatchlistDataSource(stockActivity);
					dataSource.openDB();
					final LinkedList<CategoryRecord> categoryRecords = new LinkedList<>();
					final LinkedHashMap<String, LinkedList<String>> symbolRecords = new LinkedHashMap<>();
					dataSource.getAllCategory(categoryRecords);
					dataSource.getAllSymbol(symbolRecords);
					dataSource.closeDB();
					final StockWatchlistAdapter adapter = new StockWatchlistAdapter(stockActivity, R.layout.stock_watchlist_item);
					// When adding, every category is offered. When removing, only categories whose
					// symbol list contains this stock are offered. Every row starts unchecked,
					// keyed by its row position.
					if(stock_watchlist.getTag().toString().equals("+")){
						for(final CategoryRecord categoryRecord : categoryRecords){
							final StockWatchlistRecord watchlistRecord = new StockWatchlistRecord();
							watchlistRecord.category_id = categoryRecord.category_id;
							watchlistRecord.category_name = categoryRecord.category_name;
							adapter.records.add(watchlistRecord);
							adapter.Checked.put(adapter.records.size()-1, false);
						}
					}
					else{
						for(final CategoryRecord categoryRecord : categoryRecords){
							final LinkedList<String> tmp = symbolRecords.get(categoryRecord.category_id + "");
							if(tmp != null && tmp.contains(getStock())){
								final StockWatchlistRecord watchlistRecord = new StockWatchlistRecord();
								watchlistRecord.category_id = categoryRecord.category_id;
								watchlistRecord.category_name = categoryRecord.category_name;
								adapter.records.add(watchlistRecord);
								adapter.Checked.put(adapter.records.size()-1, false);
							}
						}
					}
					// With more than one candidate category a checklist dialog is shown; with
					// exactly one the action runs at once without asking; with none nothing
					// happens.
					if(adapter.getCount() > 1){
						final LayoutInflater inflater1 = stockActivity.getLayoutInflater();
						final LinearLayout tmp1 = new LinearLayout(stockActivity);
						// The layout is inflated into a throwaway LinearLayout, and the returned
						// view becomes the dialog's content.
						final View layout = inflater1.inflate(R.layout.stock_watchlist, tmp1);
						final ListView watchlistView = layout.findViewById(R.id.stock_watchlist_view);
						watchlistView.setAdapter(new HeaderViewAdapter(null, null, adapter));
						watchlistView.setScrollbarFadingEnabled(false);
						try{
							final AlertDialog.Builder builder = new AlertDialog.Builder(stockActivity);
							builder.setCancelable(false);
							final String message;
							if(stock_watchlist.getTag().toString().equals("+"))
								message = "Add " + getStock() + " to Watchlist";
							else
								message = "Delete " + getStock() + " from Watchlist";
							((TextView)layout.findViewById(R.id.stock_watchlist_title)).setText(message);
							// The positive button is labelled with the first word of the message,
							// so it reads "Add" or "Delete".
							builder.setPositiveButton(message.substring(0, message.indexOf(" ")), 
									new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int id){
									// Only checked rows are acted on. The data source was closed
									// after loading, so it is reopened here.
									final ArrayList<Integer> checkedRows = adapter.getCheckedItemPositions();
									if(checkedRows.size() > 0){
										dataSource.openDB();
										for(final int index : checkedRows){
											final StockWatchlistRecord record = (StockWatchlistRecord) adapter.getItem(index);
											if(record != null){
												final LinkedList<String> tmp = symbolRecords.get(record.category_id + "");
												if(tmp != null){
													// An insert goes at position size+1 of that
													// category's list; for example, a category holding 3
													// symbols gets this stock at position 4.
													if(stock_watchlist.getTag().toString().equals("+"))
														dataSource.insertSymbol(record.category_id, getStock(), tmp.size() + 1);
													else
														dataSource.deleteSymbol(record.category_id, getStock());
												}
											}
										}
										dataSource.closeDB();
										if(stock_watchlist.getTag().toString().equals("+")){
											Toast.makeText(stockActivity.getApplicationContext(), "Added to Watchlist", Toast.LENGTH_LONG).show();
											stock_watchlist.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.watchlist_remove));
											stock_watchlist.setTag("-");
										}
										else{
											Toast.makeText(stockActivity.getApplicationContext(), "Removed from Watchlist", Toast.LENGTH_LONG).show();
											// In remove mode the icon returns to "+" only when
											// every offered category was checked. For example, if
											// the stock is in 3 categories and 2 are checked, it
											// stays in one, so the tag stays "-".
											if(adapter.getCount() == checkedRows.size()){
												stock_watchlist.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.watchlist_add));
												stock_watchlist.setTag("+");
											}
										}
										// Raised after any change so the shared refresh_watchlist
										// flag reports that the watchlist data was modified.
										Application1.getInstance().refresh_watchlist = true;
									}
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("Cancel", 
									new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int id){
									dialog.dismiss();
								}
							});
							final AlertDialog dialog = builder.setView(layout).create();
							dialog.show();
							// The button is fetched after show(), since it does not exist before
							// then. It starts disabled and the item listener below enables it
							// while at least one row is checked.
							dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
							watchlistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id){
									adapter.toggleChecked(position);
									if(adapter.getCheckedItemPositions().size()>0)
										dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
									else
										dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
							});
						}catch(Throwable e){
							e.printStackTrace();
						}
					}
					else if(adapter.getCount() == 1){
						// Single candidate: the same insert-or-delete logic as the dialog path,
						// applied to row 0 without confirmation.
						dataSource.openDB();
						StockWatchlistRecord record = (StockWatchlistRecord) adapter.getItem(0);
						if(record != null){
							LinkedList<String> tmp = symbolRecords.get(record.category_id + "");
							if(tmp != null){
								if(stock_watchlist.getTag().toString().equals("+"))
									dataSource.insertSymbol(record.category_id, getStock(), tmp.size() + 1);
								else
									dataSource.deleteSymbol(record.category_id, getStock());
							}
						}
						dataSource.closeDB();
						if(stock_watchlist.getTag().toString().equals("+")){
							Toast.makeText(stockActivity.getApplicationContext(), "Added to Watchlist", Toast.LENGTH_LONG).show();
							stock_watchlist.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.watchlist_remove));
							stock_watchlist.setTag("-");
						}
						else{
							Toast.makeText(stockActivity.getApplicationContext(), "Removed from Watchlist", Toast.LENGTH_LONG).show();
							// Removing the stock from its only category leaves it in none, so the
							// icon always flips back to "+" here.
							stock_watchlist.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.watchlist_add));
							stock_watchlist.setTag("+");
						}
						Application1.getInstance().refresh_watchlist = true;
					}
				}
			});
		}
		else
			stock_watchlist.setVisibility(View.GONE);
		WatchlistDataSource dataSource = new WatchlistDataSource(stockActivity);
		dataSource.openDB();
		LinkedList<CategoryRecord> categoryRecords = new LinkedList<>();
		LinkedHashMap<String, LinkedList<String>> symbolRecords = new LinkedHashMap<>();
		dataSource.getAllCategory(categoryRecords);
		dataSource.getAllSymbol(symbolRecords);
		dataSource.closeDB();
		// Starts at "+" and switches to "-" at the first category containing the stock; the break
		// is there because one match is enough.
		stock_watchlist.setTag("+");
		for(CategoryRecord categoryRecord : categoryRecords){
			LinkedList<String> tmp = symbolRecords.get(categoryRecord.category_id+"");
			if(tmp != null && tmp.contains(getStock())){
				stock_watchlist.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.watchlist_remove));
				stock_watchlist.setTag("-");
				break;
			}
		}

		Chart chart = rootView.findViewById(R.id.stock_chart);
		// Tapping the chart opens StockChartActivity with the symbol and the current period index.
		chart.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent(stockActivity, StockChartActivity.class);
				intent.putExtra("symbol", getStock());
				intent.putExtra("period", Application1.getInstance().stock_period_type);
				startActivity(intent);
			}
		});
		// Each name in period_arrays maps to a button with id "stock_" + name, and the name's
		// position in the array is the value stored in stock_period_type. Every name therefore
		// needs a matching button id.
		final String[] periodArr = getResources().getStringArray(R.array.period_arrays);
		int count = 0;
		for(final String period : periodArr){
			final int index = count;
			int resID = rootView.getResources().getIdentifier("stock_" + period, "id", rootView.getContext().getPackageName());
			final Button period_layout = rootView.findViewById(resID);
			period_layout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// Runs only on a real change. It cancels the current request, restyles the
					// previous button as unselected and the new one as selected (the View and
					// TextView lookups are the same button), then shows the chart's loading state.
					if(Application1.getInstance().stock_period_type != index){
						stopAsyncTask(false);
						int resID = rootView.getResources().getIdentifier("stock_" + periodArr[Application1.getInstance().stock_period_type], "id", rootView.getContext().getPackageName());
						View pre_period_layout = rootView.findViewById(resID);
						pre_period_layout.setBackgroundResource(R.color.period_bg);
						TextView pre_period_title = rootView.findViewById(resID);
						pre_period_title.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black));
						resID = rootView.getResources().getIdentifier("stock_" + period, "id", rootView.getContext().getPackageName());
						View period_layout = rootView.findViewById(resID);
						period_layout.setBackgroundResource(R.color.chart);
						final TextView period_title = rootView.findViewById(resID);
						period_title.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
						Chart chart = rootView.findViewById(R.id.stock_chart);
						chart.loading();
						// Must be stored before the restart, because getParameter reads
						// stock_period_type to build the "period" request parameter.
						Application1.getInstance().stock_period_type = index;
						// The restart is posted 100 ms later on a Handler for the current thread
						// and passes the current running flag.
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run(){
								startAsyncTask(running);
							}
						}, 100);
					}
				}
			});
			count++;
		}
		// Index 0 is "chart" and index 1 is "table", matching button ids market_depth_chart and
		// market_depth_table and the two children of market_depth_switcher.
		final String[] marketDepthArr = new String[]{"chart", "table"};
		count = 0;
		for(final String marketDepth : marketDepthArr){
			final int index = count;
			int resID = rootView.getResources().getIdentifier("market_depth_" + marketDepth, "id", rootView.getContext().getPackageName());
			final Button market_depth = rootView.findViewById(resID);
			market_depth.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					if(Application1.getInstance().stock_market_depth_type != index){
						stopAsyncTask(false);
						int resID = rootView.getResources().getIdentifier("market_depth_" + marketDepthArr[Application1.getInstance().stock_market_depth_type], "id", rootView.getContext().getPackageName());
						View pre_market_depth = rootView.findViewById(resID);
						pre_market_depth.setBackgroundResource(R.color.period_bg);
						TextView pre_market_depth_title = rootView.findViewById(resID);
						pre_market_depth_title.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black));
						resID = rootView.getResources().getIdentifier("market_depth_" + marketDepth, "id", rootView.getContext().getPackageName());
						View market_depth = rootView.findViewById(resID);
						market_depth.setBackgroundResource(R.color.chart);
						final TextView market_depth_title = rootView.findViewById(resID);
						market_depth_title.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
						Application1.getInstance().stock_market_depth_type = index;
						// The new choice is saved so the next onCreateView restores it.
						preferencesDataSource.putValue(prefs_market_depth, getString(R.string.prefs_market_depth_view), Application1.getInstance().stock_market_depth_type, true);
						ViewSwitcher viewSwitcher = rootView.findViewById(R.id.market_depth_switcher);
						// showNext always flips to the other child, because there are only two
						// states and this code runs only when the index actually changes.
						viewSwitcher.showNext();
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run(){
								startAsyncTask(running);
							}
						}, 100);
					}
				}
			});
			count++;
		}
		// Same two-state scheme as market depth, using price_vol_freq_ ids,
		// price_vol_freq_switcher and its own saved preference.
		final String[] priceVolFreqArr = new String[]{"chart", "table"};
		count = 0;
		for(final String priceVolFreq : priceVolFreqArr){
			final int index = count;
			int resID = rootView.getResources().getIdentifier("price_vol_freq_" + priceVolFreq, "id", rootView.getContext().getPackageName());
			final Button price_vol_freq = rootView.findViewById(resID);
			price_vol_freq.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					if(Application1.getInstance().stock_price_vol_freq_type != index){
						stopAsyncTask(false);
						int resID = rootView.getResources().getIdentifier("price_vol_freq_" + priceVolFreqArr[Application1.getInstance().stock_price_vol_freq_type], "id", rootView.getContext().getPackageName());
						View pre_price_vol_freq = rootView.findViewById(resID);
						pre_price_vol_freq.setBackgroundResource(R.color.period_bg);
						TextView pre_price_vol_freq_title = rootView.findViewById(resID);
						pre_price_vol_freq_title.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black));
						resID = rootView.getResources().getIdentifier("price_vol_freq_" + priceVolFreq, "id", rootView.getContext().getPackageName());
						View price_vol_freq = rootView.findViewById(resID);
						price_vol_freq.setBackgroundResource(R.color.chart);
						final TextView price_vol_freq_title = rootView.findViewById(resID);
						price_vol_freq_title.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
						Application1.getInstance().stock_price_vol_freq_type = index;
						preferencesDataSource.putValue(prefs_price_vol_freq, getString(R.string.prefs_price_vol_freq_view), Application1.getInstance().stock_price_vol_freq_type, true);
						ViewSwitcher viewSwitcher = rootView.findViewById(R.id.price_vol_freq_switcher);
						viewSwitcher.showNext();
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run(){
								startAsyncTask(running);
							}
						}, 100);
					}
				}
			});
			count++;
		}
		// All three adapters are created here and handed to every StockOverviewResponse, so they
		// must exist before onStart triggers the first request.
		final ListView marketDepthView = rootView.findViewById(R.id.market_depth_view);
		marketDepthAdapter = new MarketDepthAdapter(stockActivity, R.layout.market_depth_item);
		marketDepthView.setFocusable(false);
		marketDepthView.setAdapter(new HeaderViewAdapter(null, null, marketDepthAdapter));
		final ListView priceVolFreqView = rootView.findViewById(R.id.price_vol_freq_view);
		priceVolFreqAdapter = new PriceVolFreqAdapter(stockActivity, R.layout.price_vol_freq_item);
		priceVolFreqView.setFocusable(false);
		priceVolFreqView.setAdapter(new HeaderViewAdapter(null, null, priceVolFreqAdapter));
		final ListView priceVolFreqView2 = rootView.findViewById(R.id.price_vol_freq_view_2);
		priceVolFreqAdapter_2 = new PriceVolFreqAdapter_2(stockActivity, R.layout.price_vol_freq_item_2);
		priceVolFreqView2.setFocusable(false);
		priceVolFreqView2.setAdapter(new HeaderViewAdapter(null, null, priceVolFreqAdapter_2));
		// Highlights the stored period selection on first display.
		int resID = rootView.getResources().getIdentifier("stock_" + periodArr[Application1.getInstance().stock_period_type], "id", rootView.getContext().getPackageName());
		View period_layout = rootView.findViewById(resID);
		period_layout.setBackgroundResource(R.color.chart);
		TextView period_title = rootView.findViewById(resID);
		period_title.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
		resID = rootView.getResources().getIdentifier("market_depth_" + marketDepthArr[Application1.getInstance().stock_market_depth_type],
				"id", rootView.getContext().getPackageName());
		View market_depth_layout = rootView.findViewById(resID);
		market_depth_layout.setBackgroundResource(R.color.chart);
		TextView market_depth_title = rootView.findViewById(resID);
		market_depth_title.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
		// A ViewSwitcher first shows child 0 (chart), so it is advanced once when the stored
		// choice is 1 (table).
		if(Application1.getInstance().stock_market_depth_type==1){
			ViewSwitcher viewSwitcher = rootView.findViewById(R.id.market_depth_switcher);
			viewSwitcher.showNext();
		}
		resID = rootView.getResources().getIdentifier("price_vol_freq_" + priceVolFreqArr[Application1.getInstance().stock_price_vol_freq_type],
				"id", rootView.getContext().getPackageName());
		View price_vol_freq_layout = rootView.findViewById(resID);
		price_vol_freq_layout.setBackgroundResource(R.color.chart);
		TextView price_vol_freq_title = rootView.findViewById(resID);
		price_vol_freq_title.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
		if(Application1.getInstance().stock_price_vol_freq_type==1){
			ViewSwitcher viewSwitcher = rootView.findViewById(R.id.price_vol_freq_switcher);
			viewSwitcher.showNext();
		}
		// Tapping the error message retries: it shows the progress view, clears and hides the
		// error, and starts a new request with the current running flag.
		View errorMessage = rootView.findViewById(R.id.error_message);
		errorMessage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				rootView.findViewById(R.id.stock_overview_progress).setVisibility(View.VISIBLE);
				((TextView)rootView.findViewById(R.id.error_message)).setText("");
				rootView.findViewById(R.id.stock_overview_errMsg).setVisibility(View.GONE);
				startAsyncTask(running);
			}
		});
		return rootView;
	}

	@Override
	public void onStart(){
		super.onStart();
		// Each start builds a fresh request. onStop cancels it with stopAsyncTask(false), which
		// leaves the running field unchanged so the next onStart resumes in the same mode.
		startAsyncTask(running);
	}

	@Override
	public void onStop(){
		super.onStop();
		stopAsyncTask(false);
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Closes the preferences database opened in onCreateView; the null check covers a view
		// that was never created.
		if(preferencesDataSource!=null)
			preferencesDataSource.closeDB();
	}

	/**
	 * If the previous request has finished, a new one is built with running true; if it is still
	 * in progress, only its running flag is set. With no request yet, only the field changes, and
	 * onStart later uses it.
	 */
	@Override
	public void startAsyncTask(){
		if(asyncTask != null){
			if(asyncTask.finish)
				startAsyncTask(true);
			else
				asyncTask.running = true;
		}
		running = true;
	}

	@Override
	public void stopAsyncTask(){
		stopAsyncTask(false);
		running = false;
	}

	private void startAsyncTask(boolean running){		
		// Builds a new DataRequest and StockOverviewResponse without cancelling the old request;
		// the selector handlers cancel it first through stopAsyncTask(false).
		asyncTask = DataRequest.newInstance(getURLs(), new StockOverviewResponse(this, rootView, marketDepthAdapter,
				priceVolFreqAdapter, priceVolFreqAdapter_2), timer, running);
	}

	private void stopAsyncTask(boolean running){
		if(asyncTask != null){
			// The request's running flag is set before cancel(true) is called.
			asyncTask.running = running;
			asyncTask.cancel(true);
		}
	}

	public String getStock(){
		return stockActivity.getStock();
	}

	private String getURLs(){
		// getString needs an attached fragment and throws IllegalStateException otherwise, so an
		// empty URL is returned when not added.
		if(isAdded())
			return Application1.getInstance().baseUrl + "/" + getString(R.string.stock_overview);
		return "";
	}

	public HashMap<String,String> getParameter(){
		// "code" is the stock symbol and "period" is the period_arrays entry at the stored index;
		// for example, index 2 sends the array's third name.
		String[] periodArr = getResources().getStringArray(R.array.period_arrays);
		HashMap<String,String> parameter = new HashMap<>();
		parameter.put("code", getStock());
		parameter.put("period", periodArr[Application1.getInstance().stock_period_type]);
		return parameter;
	}

	public void loadingFinished(View rootView){
		// Hides both the progress and error views once data has loaded; it acts on the root view
		// passed in, not on the field.
		rootView.findViewById(R.id.stock_overview_progress).setVisibility(View.GONE);
		rootView.findViewById(R.id.stock_overview_errMsg).setVisibility(View.GONE);
	}

	public void requestError(View rootView, String errMsg){
		// Hides progress and shows the error panel with the message; tapping that panel retries,
		// as wired up in onCreateView.
		rootView.findViewById(R.id.stock_overview_progress).setVisibility(View.GONE);
		((TextView)rootView.findViewById(R.id.error_message)).setText(errMsg);
		rootView.findViewById(R.id.stock_overview_errMsg).setVisibility(View.VISIBLE);
	}
}
