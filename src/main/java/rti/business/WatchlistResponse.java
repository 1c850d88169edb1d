/*
 * Turns a JSON array of quotes into WatchlistRecord objects and writes them into the watchlist
 * adapter's records map, keyed by the array index as a string. A full load clears the map first
 * and then tells the fragment that loading has finished. Under the default sort, an update only
 * patches stored records whose code matches; under any other sort, it overwrites entries by index.
 * Request parameters and errors pass straight through to the fragment.
 */
package rti.business;

import android.view.View;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchlistResponse implements DataResponse {
    private WatchlistFragment watchlistFragment;
    private View parentView;
    private WatchlistAdapter adapter;

    WatchlistResponse(WatchlistFragment parent, View view, WatchlistAdapter adapter) {
        this.watchlistFragment = parent;
        this.parentView = view;
        this.adapter = adapter;
    }

    @Override
    public HashMap<String, String> getParameter() {
        // The parameters come from the fragment, so they reflect its state at the moment they are
        // requested.
        return this.watchlistFragment.getParameter();
    }

    @Override
    public void displayResult(String result, boolean onlyUpdate) {
        try {
            // Only a full load clears the map; an update keeps it so that rows can be patched or
            // overwritten in place.
            if (!onlyUpdate) this.adapter.records.clear();
            //Parse the JSON result
            JSONArray json_array = new JSONArray(result);
            // Each element must carry every key read below. getString and getInt throw on a
            // missing key, and getInt also throws on a non-numeric value. The catch then abandons
            // the remaining elements and the refresh, while records stored so far stay.
            for (int i = 0; i < json_array.length(); i++) {
                JSONObject json_object = json_array.getJSONObject(i);
                WatchlistRecord record = new WatchlistRecord();
                record.code = json_object.getString("CODE");
                record.last = json_object.getInt("LAST");
                record.lastC = json_object.getInt("LASTc");
                record.bid = json_object.getInt("BID");
                record.bVol = json_object.getInt("bVOL");
                record.offer = json_object.getInt("OFFER");
                record.oVol = json_object.getInt("oVOL");
                record.freq = json_object.getString("FREQ");
                record.vol = json_object.getString("VOL");
                record.val = json_object.getString("VAL");
                record.chg = json_object.getString("CHG");
                record.pct = json_object.getString("PCT");
                // Records this element's index within the current response.
                record.pos = i;
                // Spinner position 0 is treated as the default order, where an update matches
                // records by code instead of by index.
                if (this.watchlistFragment.sortSpinner.getSelectedItemPosition() == 0) {
                    // default sort
                    if (onlyUpdate) {
                        // update record
                        for (WatchlistRecord r : this.adapter.records.values()) {
                            // Every stored record with the same code is overwritten, and a code
                            // not already stored is ignored, so an update never adds rows. For
                            // example, with stored AAA and BBB, an update of [BBB, CCC] gives BBB
                            // the new values and pos 0 and drops CCC.
                            if (r.code.equals(record.code)) {
                                r.last = record.last;
                                r.lastC = record.lastC;
                                r.bid = record.bid;
                                r.bVol = record.bVol;
                                r.offer = record.offer;
                                r.oVol = record.oVol;
                                r.freq = record.freq;
                                r.vol = record.vol;
                                r.val = record.val;
                                r.chg = record.chg;
                                r.pct = record.pct;
                                r.pos = record.pos;
                            }
                        }
                    }
                    else {
                        // add new record
                        this.adapter.records.put("" + i, record);
                    }
                }
                else {
                    // sort data so append only
                    this.adapter.records.put("" + i, record);
                }
            }
            // Refreshes once after the whole array instead of once per record.
            this.adapter.notifyDataSetChanged();
        } catch (Throwable t) {
            // Errors are only logged, and execution continues below.
            t.printStackTrace();
        }
        // The loading-finished call runs for every full load, even when parsing failed.
        if (!onlyUpdate)
            this.watchlistFragment.loadingFinished(this.parentView);
    }

    @Override
    public void requestError(String message) {
        // Forwards the message together with the view this response was created with.
        this.watchlistFragment.requestError(this.parentView, message);
    }
}
