/*
 * Renders a stock's key-statistics reply into an already-inflated view. The fragment supplies the
 * request parameters, and displayResult parses the reply as a JSON array. Element 0 is a nested
 * array of rows that rebuilds the EPS table. Elements 1 and 2 are objects whose named fields fill
 * fixed text views, and element 3 holds three bank ratios that reveal an extra section only when
 * all three are present. Negative values are coloured with the second entry of a colour array
 * loaded once in the constructor. The fragment is told loading finished, even after a parse
 * failure, unless the call is a refresh.
 */
package rti.business.stock;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.DataResponse;
import rti.business.R;

/**
 * Bound to one fragment and one parent view for its lifetime, so every lookup by id searches that
 * same view tree.
 */
public class StockKeyStatsResponse implements DataResponse {
	/**
	 * Only index 1 is read: the text colour for negative values and for a StockIndex below 100.
	 */
	private int[] up_dn_colors;
	private View parentView;
	private StockKeyStatsFragment stockKeyStatsFragment;

	StockKeyStatsResponse(StockKeyStatsFragment stockKeyStatsFragment,View parentView)
	{
		this.stockKeyStatsFragment = stockKeyStatsFragment;
		this.parentView = parentView;
		// Read from resources once here so that repeated refreshes reuse the same colours.
		up_dn_colors = parentView.getResources().getIntArray(R.array.up_dn_colors);
	}

	@Override
	public HashMap<String, String> getParameter() {
		// The fragment owns the request parameters; this response only forwards them.
		return (stockKeyStatsFragment.getParameter());
	}

	@Override
	public void displayResult(String result, boolean refresh) {
		try {
			// The whole parse sits in one try block, so a malformed element stops all later
			// updates while views already set keep their new values.
			JSONArray responseArr = new JSONArray(result);
			JSONObject record;
			JSONArray jArray;
			JSONArray items;

			// The array index alone decides how an element is read. Elements after index 3 are
			// still fetched as objects but fill nothing.
			for (int i = 0; i < responseArr.length(); i++) {
				if (i == 0) { //EPS & Dividend
					TableLayout tl = parentView.findViewById(R.id.stock_EPS);
					// Pipe-delimited so that a cell matches only an exact label after trimming:
					// "EPS" becomes "|EPS|" and matches, but "EPS (sen)" does not.
					final String underline = "|EPS|DPS|DPR|";
					// Clearing first keeps a refresh from stacking a second copy of every row.
					tl.removeAllViews();
					String item;
					TextView tv;
					View horizontalView = null;

					jArray = responseArr.getJSONArray(i);
					// Each inner array is one table row and each string in it is one cell; the row
					// at j == 0 is the header.
					for (int j = 0; j < jArray.length(); j++) {
						TableRow tr_head = new TableRow(stockKeyStatsFragment.getActivity());

						items = jArray.getJSONArray(j);
						for (int k = 0; k < items.length(); k++) {
							item = items.getString(k);
							tv = new TextView(stockKeyStatsFragment.getActivity());
							TableRow.LayoutParams lp;
							// Header cells stretch to the row height and get extra top padding;
							// data cells only wrap their text.
							if (j > 0) {
								lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
								tv.setPadding(0, 0, 0, convertToPx(2));
							} else {
								lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
								tv.setPadding(0, convertToPx(2), 0, convertToPx(3));
							}
							// These margins are raw pixels, unlike the padding, which goes through
							// convertToPx.
							lp.setMargins(1, 1, 1, 1);
							tv.setLayoutParams(lp);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

							// Only a leading minus turns the text red here, whereas the key-stats
							// fields below check for a minus anywhere in the value.
							if (item.startsWith("-"))
								tv.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.red));
							else
								tv.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.black));

							tv.setText(item);

							// In data rows, value columns are fully centred and the first column
							// is only vertically centred; the header's first column keeps the
							// default gravity.
							if (j > 0) {
								if (k > 0)
									tv.setGravity(Gravity.CENTER);
								else
									tv.setGravity(Gravity.CENTER_VERTICAL);
							} else {
								if (k > 0)
									tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
							}

							if (j == 0)
								tv.setBackgroundColor(ContextCompat.getColor(parentView.getContext(), R.color.lightGray));

							// When a cell's trimmed text is one of the labels, a 1dp grey line is
							// added to the table before that cell's row is added. The line
							// therefore sits above the row, and a row with two matching cells gets
							// two lines.
							if (underline.contains("|" + item.trim() + "|")) {
								tv.setPadding(0, convertToPx(2), 0, convertToPx(2));

								horizontalView = new View(stockKeyStatsFragment.getActivity());
								horizontalView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, convertToPx(1)));
								horizontalView.setBackgroundColor(ContextCompat.getColor(parentView.getContext(), R.color.lightGray));
								tl.addView(horizontalView);
							}

							tr_head.addView(tv);
						}

						tl.addView(tr_head);
					}
				} else {
					// From index 1 on, each element must be a JSON object; getString throws for a
					// missing key, which ends the parse.
					record = responseArr.getJSONObject(i);

					// Runs of two or more spaces in the date are collapsed to one.
					if (i == 1) {
						((TextView)parentView.findViewById(R.id.stock_keyStats_MRQ)).setText(record.getString ("FSDate").replaceAll("\\s{2,}", " "));
						((TextView)parentView.findViewById(R.id.stock_keyStats_FYE)).setText(record.getString("FYE"));
						((TextView)parentView.findViewById(R.id.stock_keyStats_IShares)).setText(record.getString("IShares"));
						((TextView)parentView.findViewById(R.id.stock_keyStats_MktCap)).setText(record.getString("MarketCap"));
						((TextView)parentView.findViewById(R.id.stock_keyStats_STIndex)).setText(record.getString("StockIndex"));

						// Drops the first character and parses the trimmed rest. For example, a
						// remainder of " 95.2" parses to 95.2, and that value turns the index red.
						// A remainder that is not a number throws, which skips every field after
						// this one.
						if (Double.parseDouble(record.getString("StockIndex").substring(1).trim()) < 100)
							((TextView)parentView.findViewById(R.id.stock_keyStats_STIndex)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_Sales)).setText(record.getString("Sales"));
						((TextView)parentView.findViewById(R.id.stock_keyStats_Assets)).setText(record.getString("Assets"));
						((TextView)parentView.findViewById(R.id.stock_keyStats_Liability)).setText(record.getString("Liability"));
						((TextView)parentView.findViewById(R.id.stock_keyStats_Equity)).setText(record.getString("Equity"));

						// A minus anywhere in the value, not only at the start, switches to the
						// down colour.
						if (record.getString("Equity").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_Equity)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_CashFlow)).setText(record.getString("CashFlow"));

						if (record.getString ("CashFlow").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_CashFlow)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_OprIncome)).setText(record.getString("OprIncome"));

						if (record.getString("OprIncome").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_OprIncome)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_NetIncome)).setText(record.getString("NetIncome"));

						if (record.getString("NetIncome").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_NetIncome)).setTextColor(up_dn_colors[1]);
					} else if (i == 2) {
						((TextView)parentView.findViewById(R.id.stock_keyStats_DPS)).setText(record.getString ("DPS"));
						((TextView)parentView.findViewById(R.id.stock_keyStats_EPS)).setText(record.getString("EPS"));
						if (record.getString("EPS").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_EPS)).setTextColor(up_dn_colors[1]);
						((TextView)parentView.findViewById(R.id.stock_keyStats_RPS)).setText(record.getString("RPS"));
						((TextView)parentView.findViewById(R.id.stock_keyStats_BVPS)).setText(record.getString("BVPS"));
						if (record.getString("BVPS").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_BVPS)).setTextColor(up_dn_colors[1]);
						((TextView)parentView.findViewById(R.id.stock_keyStats_CFPS)).setText(record.getString("CFPS"));

						if (record.getString("CFPS").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_CFPS)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_CEPS)).setText(record.getString("CEPS"));
						((TextView)parentView.findViewById(R.id.stock_keyStats_NAVS)).setText(record.getString("NAVS"));

						if (record.getString("NAVS").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_NAVS)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_DYield)).setText(record.getString("DYield"));
						((TextView)parentView.findViewById(R.id.stock_keyStats_PER)).setText(record.getString("PER"));

						if (record.getString("PER").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_PER)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_PSR)).setText(record.getString("PSR"));
						((TextView)parentView.findViewById(R.id.stock_keyStats_PBVR)).setText(record.getString("PBVR"));

						if (record.getString("PBVR").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_PBVR)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_PCFR)).setText(record.getString("PCFR"));

						if (record.getString("PCFR").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_PCFR)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_DPR)).setText(record.getString("DPR"));

						// Any value containing the substring "0.00", which includes "10.00", is
						// shown as ":" instead of the number.
						if (!record.getString("GPM").contains("0.00"))
						{
							((TextView) parentView.findViewById(R.id.stock_keyStats_GPM)).setText(record.getString("GPM"));
							if (record.getString("GPM").contains("-"))
								((TextView)parentView.findViewById(R.id.stock_keyStats_GPM)).setTextColor(up_dn_colors[1]);
						}
						else
							((TextView)parentView.findViewById(R.id.stock_keyStats_GPM)).setText(":");

						((TextView)parentView.findViewById(R.id.stock_keyStats_OPM)).setText(record.getString("OPM"));

						if (record.getString("OPM").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_OPM)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_NPM)).setText(record.getString("NPM"));

						if (record.getString("NPM").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_NPM)).setTextColor(up_dn_colors[1]);

						if (!record.getString("EBITM").contains("0.00"))
						{
							((TextView)parentView.findViewById(R.id.stock_keyStats_EBITM)).setText(record.getString("EBITM"));

							if (record.getString("EBITM").contains("-"))
								((TextView)parentView.findViewById(R.id.stock_keyStats_EBITM)).setTextColor(up_dn_colors[1]);
						}
						else
							((TextView)parentView.findViewById(R.id.stock_keyStats_EBITM)).setText(":");

						((TextView)parentView.findViewById(R.id.stock_keyStats_ROE)).setText(record.getString("ROE"));

						if (record.getString("ROE").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_ROE)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_ROA)).setText(record.getString("ROA"));

						if (record.getString("ROA").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_ROA)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_DER)).setText(record.getString("DER"));

						if (record.getString("DER").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_DER)).setTextColor(up_dn_colors[1]);

						((TextView)parentView.findViewById(R.id.stock_keyStats_CR)).setText(record.getString("CR"));

						if (record.getString("CR").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_CR)).setTextColor(up_dn_colors[1]);

						if (!record.getString("QR").contains("0.00"))
						{
							((TextView)parentView.findViewById(R.id.stock_keyStats_QR)).setText(record.getString("QR"));

							if (record.getString("QR").contains("-"))
								((TextView)parentView.findViewById(R.id.stock_keyStats_QR)).setTextColor(up_dn_colors[1]);
						}
						else
							((TextView)parentView.findViewById(R.id.stock_keyStats_QR)).setText(":");

						((TextView)parentView.findViewById(R.id.stock_keyStats_CRR)).setText(record.getString("CRR"));

						if (record.getString("CRR").contains("-"))
							((TextView)parentView.findViewById(R.id.stock_keyStats_CRR)).setTextColor(up_dn_colors[1]);
					}
					else if (i == 3) {
						// These three are compared with "NA" exactly, so a lower-case or padded
						// form counts as present.
						String CAR = record.getString("CAR");
						String LDR = record.getString("LDR");
						String NPL = record.getString("NPL");

						// The bank section is only ever made visible here, never hidden again, so
						// once shown it stays shown across later refreshes.
						if (!CAR.equals("NA") && !LDR.equals("NA") && !NPL.equals("NA"))
						{
							((TextView)parentView.findViewById(R.id.stock_keyStats_CAR)).setText(CAR);

							if (CAR.contains("-"))
								((TextView)parentView.findViewById(R.id.stock_keyStats_CAR)).setTextColor(up_dn_colors[1]);

							((TextView)parentView.findViewById(R.id.stock_keyStats_LDR)).setText(LDR);

							if (LDR.contains("-"))
								((TextView)parentView.findViewById(R.id.stock_keyStats_LDR)).setTextColor(up_dn_colors[1]);

							((TextView)parentView.findViewById(R.id.stock_keyStats_NPL)).setText(NPL);

							if (NPL.contains("-"))
								((TextView)parentView.findViewById(R.id.stock_keyStats_NPL)).setTextColor(up_dn_colors[1]);

							// Visibility is set only after all three values are written, so the
							// section never appears half-filled.
							parentView.findViewById(R.id.stock_keyStats_BankRatio).setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} catch (Throwable e) {
			// Catching Throwable also swallows number-format and runtime errors, so the method
			// always goes on to the loading check below.
			e.printStackTrace();
		}

		// Refresh replies leave the loading indicators as they are; only a first load tells the
		// fragment it has finished.
		if (!refresh)
			stockKeyStatsFragment.loadingFinished(parentView);
	}

	@Override
	public void requestError(String errMsg) {
		// Passes the parent view along so that the fragment can update indicators in this view.
		stockKeyStatsFragment.requestError(parentView, errMsg);
	}

	/**
	 * Treats its argument as density-independent units: it multiplies by the screen density and
	 * rounds half up. For example, 2 at a density of 2.75 gives 5.5 + 0.5 = 6.
	 */
	private int convertToPx(int pixel)
	{
		final float scale = parentView.getResources().getDisplayMetrics().density;

		return (int) (pixel * scale + 0.5f);
	}
}
