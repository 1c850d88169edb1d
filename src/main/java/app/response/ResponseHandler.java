package app.response;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.RecordItem;
import app.ui.RecordListAdapter2;
import app.ui.RequestCallback;
import app.ui.SearchFragment3;
import app.util.FormatUtil;
import rti.business.R;

// Answer of post_search_url for the special-notation tab (SearchFragment3, kind 10):
// {"NOTATION":[{"CODE","DESC","DESC_ID","COLOR","CATEGORY"}], "DATA":[{"CODE","NAME","NOTATION":[keys]}]}.
// Fills the list (all rows, and the rows with a "MON" notation), the notation table and the
// code -> name maps the search box suggests from.
public final class ResponseHandler implements RequestCallback {
    public final Fragment owner;
    public final View target;
    public final BaseAdapter data;
    public final int kind;

    public ResponseHandler(Fragment owner, View target, BaseAdapter data, int kind) {
        this.owner = owner;
        this.target = target;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public HashMap buildParams() {
        return new HashMap();
    }

    @Override
    public void handleResponse(String msg, boolean newRequest) {
        SearchFragment3 fragment = (SearchFragment3) this.owner;
        RecordListAdapter2 adapter = (RecordListAdapter2) this.data;
        adapter.allRows.clear();
        adapter.filteredRows.clear();
        adapter.itemsByKey.clear();
        fragment.keyMap.clear();
        fragment.positionMap.clear();
        try {
            JSONObject root = new JSONObject(msg);
            JSONArray notations = root.getJSONArray("NOTATION");
            for (int i = 0; i < notations.length(); i++) {
                JSONObject obj = notations.getJSONObject(i);
                RecordItem notation = new RecordItem();
                notation.code = obj.getString("CODE");
                notation.label = obj.getString("DESC");
                notation.localizedLabel = obj.optString("DESC_ID", "");
                notation.color = obj.getInt("COLOR");
                notation.category = obj.optString("CATEGORY", "");
                adapter.itemsByKey.put(notation.code, notation);
            }
            JSONArray rows = root.getJSONArray("DATA");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                RecordItem row = new RecordItem();
                row.code = obj.getString("CODE");
                row.name = obj.getString("NAME");
                JSONArray keys = obj.getJSONArray("NOTATION");
                row.services = keys.toString();
                adapter.allRows.add(row);
                fragment.positionMap.put(row.code, row.name);
                for (int k = 0; k < keys.length(); k++) {
                    RecordItem notation = (RecordItem) adapter.itemsByKey.get(keys.getString(k));
                    if (notation != null && notation.category.equals("MON")) {
                        adapter.filteredRows.add(row);
                        fragment.keyMap.put(row.code, row.name);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        this.target.findViewById(R.id.Search_progressbar).setVisibility(View.GONE);
        this.target.findViewById(R.id.Retry_button).setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        View view = this.target;
        view.findViewById(R.id.Search_progressbar).setVisibility(View.GONE);
        FormatUtil.showMessage((TextView) view.findViewById(R.id.retry_text), msg, view, R.id.Retry_button, View.VISIBLE);
    }
}
