/*
 * Turns the forex JSON response into rows for the fragment's three adapters and resizes each
 * ListView to fit its rows. The response is a JSON array read by position. Entries 0, 2 and 4 hold
 * the USD, IDR and cross code lists, copied into the fragment only while its list is empty.
 * Entries 1, 3 and 5 hold the matching rate records. Each record entry refreshes its adapter,
 * measures one row once and grows the list height when the row count rises; parameters come from
 * the fragment, and completion and errors go back to it with the root view.
 */
package rti.business;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForexResponse implements DataResponse
{
    private View parentView = null;
    private ForexFragment forexFragment = null;
    private ForexAdapter USDadapter;
    private ForexAdapter IDRadapter;
    private ForexAdapter Crossadapter;
    /**
     * Cached height of one USD row in pixels. It stays zero until the first non-empty USD section
     * is measured.
     */
    private int heightRowUSD = 0;
    /**
     * Largest USD row count a height has been set for. Starting at -1 lets the first section, even
     * an empty one, set the height.
     */
    private int totalRowUSD = -1;
    private int heightRowIDR = 0;
    private int totalRowIDR = -1;
    private int heightRowCross = 0;
    private int totalRowCross = -1;

    ForexResponse(ForexFragment forexFragment, View parentView, ForexAdapter USDadapter, ForexAdapter IDRadapter, ForexAdapter Crossadapter)
    {
        this.forexFragment = forexFragment;
        this.parentView = parentView;
        this.USDadapter = USDadapter;
        this.IDRadapter = IDRadapter;
        this.Crossadapter = Crossadapter;
    }

    @Override
    public HashMap<String, String> getParameter()
    {
        return forexFragment.getParameter();
    }

    /**
     * A full request first clears all three adapters. An incremental one overwrites records by
     * key, so rows past the new section's length keep their old data.
     */
    @Override
    public void displayResult(String response, boolean incrementalRequest)
    {
        // Any JSON or view failure below is caught and printed, and it ends the loop, leaving the
        // later sections as they were.
        try
        {
            if(!incrementalRequest)
            {
                USDadapter.records.clear();
                IDRadapter.records.clear();
                Crossadapter.records.clear();
            }

            JSONArray jObjArray = new JSONArray(response);

            // Sections are picked by index. A response with fewer than six entries leaves the
            // later lists untouched, and entries after the sixth are ignored.
            for (int j = 0; j < jObjArray.length(); j++)
            {
                if (j == 0)
                {
                    // Codes are read only while the list is empty, so the first response fixes the
                    // list sent to the detail screen and later responses skip this section.
                    if (forexFragment.USDRateList.isEmpty())
                    {
                        JSONArray jsnArray = jObjArray.getJSONArray(j);

                        for (int i = 0; i < jsnArray.length(); i++)
                        {
                            JSONObject jsnObj = jsnArray.getJSONObject(i);
                            forexFragment.USDRateList.add(jsnObj.getString("CODE"));
                        }
                    }
                } else if (j == 1)
                {
                    JSONArray jsnArray = jObjArray.getJSONArray(j);
                    for (int i = 0; i < jsnArray.length(); i++)
                    {
                        JSONObject jsnObj = jsnArray.getJSONObject(i);
                        ForexRecord record = new ForexRecord();
                        record.code = jsnObj.getString("CODE");
                        record.name = jsnObj.getString("NAME");
                        record.last = jsnObj.getString("LAST");
                        record.lastC = jsnObj.getInt("LASTc");
                        record.chg = jsnObj.getString("CHG");
                        record.pct = jsnObj.getString("PCT");
                        // Keyed by position as a string ("0", "1" and so on), so a later response
                        // replaces the same rows in place.
                        USDadapter.records.put(i + "", record);
                    }

                    USDadapter.notifyDataSetChanged();
                    ListView listView = parentView.findViewById(R.id.forex_usd_view);

                    // Row 0 is measured once with unspecified size, and its height is used for
                    // every row.
                    if ((heightRowUSD == 0) && (USDadapter.getCount() > 0))
                    {
                        View listItem = USDadapter.getView(0, null, listView);
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        heightRowUSD = listItem.getMeasuredHeight();
                    }

                    // The height only ever grows. With 5 rows of 48 px at density 2 it becomes 5 ×
                    // 48 + 20 = 260 px, and a later 4-row response keeps 260.
                    if (USDadapter.getCount() > totalRowUSD)
                    {
                        totalRowUSD = USDadapter.getCount();
                        int totalHeight = USDadapter.getCount() * heightRowUSD;
                        // Adds 10 dp of space below the rows.
                        totalHeight += convertToPx(10);
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        params.height = totalHeight;
                        listView.setLayoutParams(params);
                    }
                } else if (j == 2)
                {
                    // Same one-time fill as the USD code list, here for IDR codes.
                    if (forexFragment.IDRRateList.isEmpty())
                    {
                        JSONArray jsnArray = jObjArray.getJSONArray(j);
                        for (int i = 0; i < jsnArray.length(); i++)
                        {
                            JSONObject jsnObj = jsnArray.getJSONObject(i);
                            forexFragment.IDRRateList.add(jsnObj.getString("CODE"));
                        }
                    }
                } else if (j == 3)
                {
                    // IDR records, handled like the USD records, with their own height cache and
                    // row maximum.
                    JSONArray jsnArray = jObjArray.getJSONArray(j);
                    for (int i = 0; i < jsnArray.length(); i++)
                    {
                        JSONObject jsnObj = jsnArray.getJSONObject(i);
                        ForexRecord record = new ForexRecord();
                        record.code = jsnObj.getString("CODE");
                        record.name = jsnObj.getString("NAME");
                        record.last = jsnObj.getString("LAST");
                        record.lastC = jsnObj.getInt("LASTc");
                        record.chg = jsnObj.getString("CHG");
                        record.pct = jsnObj.getString("PCT");
                        IDRadapter.records.put(i + "", record);
                    }

                    IDRadapter.notifyDataSetChanged();
                    ListView listView = parentView.findViewById(R.id.forex_idr_view);

                    if ((heightRowIDR == 0) && (IDRadapter.getCount() > 0))
                    {
                        View listItem = IDRadapter.getView(0, null, listView);
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        heightRowIDR = listItem.getMeasuredHeight();
                    }

                    if (IDRadapter.getCount() > totalRowIDR)
                    {
                        totalRowIDR = IDRadapter.getCount();
                        int totalHeight = IDRadapter.getCount() * heightRowIDR;
                        totalHeight += convertToPx(10);
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        params.height = totalHeight;
                        listView.setLayoutParams(params);
                    }
                } else if (j == 4)
                {
                    // One-time fill of the cross-rate code list.
                    if (forexFragment.CrossRateList.isEmpty())
                    {
                        JSONArray jsnArray = jObjArray.getJSONArray(j);
                        for (int i = 0; i < jsnArray.length(); i++)
                        {
                            JSONObject jsnObj = jsnArray.getJSONObject(i);
                            forexFragment.CrossRateList.add(jsnObj.getString("CODE"));
                        }
                    }
                } else if (j == 5)
                {
                    // Cross-rate records, handled like the USD records.
                    JSONArray jsnArray = jObjArray.getJSONArray(j);
                    for (int i = 0; i < jsnArray.length(); i++)
                    {
                        JSONObject jsnObj = jsnArray.getJSONObject(i);
                        ForexRecord record = new ForexRecord();
                        record.code = jsnObj.getString("CODE");
                        record.name = jsnObj.getString("NAME");
                        record.last = jsnObj.getString("LAST");
                        record.lastC = jsnObj.getInt("LASTc");
                        record.chg = jsnObj.getString("CHG");
                        record.pct = jsnObj.getString("PCT");
                        Crossadapter.records.put(i + "", record);
                    }

                    Crossadapter.notifyDataSetChanged();
                    ListView listView = parentView.findViewById(R.id.forex_cross_view);

                    if ((heightRowCross == 0) && (Crossadapter.getCount() > 0))
                    {
                        View listItem = Crossadapter.getView(0, null, listView);
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        heightRowCross = listItem.getMeasuredHeight();
                    }

                    if (Crossadapter.getCount() > totalRowCross)
                    {
                        totalRowCross = Crossadapter.getCount();
                        int totalHeight = Crossadapter.getCount() * heightRowCross;
                        totalHeight += convertToPx(10);
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        params.height = totalHeight;
                        listView.setLayoutParams(params);
                    }
                }
            }
        }
        catch (Throwable tx)
        {
            tx.printStackTrace();
        }

        // Runs after the try block, so a failed parse of a full response still hides the progress
        // view.
        if(!incrementalRequest)
        {
            forexFragment.loadingFinished(parentView);
        }
    }

    @Override
    public void requestError(String errMsg)
    {
        // Forwards to the fragment together with the root view this response was built with.
        forexFragment.requestError(parentView, errMsg);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private int convertToPx(int dp)
    {
        Resources resources = parentView.getResources();
        float density = resources.getDisplayMetrics().density;

        return (int)((float)dp * density + 0.5f);
    }
}
