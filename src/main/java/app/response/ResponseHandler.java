package app.response;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.IpoSearchFragment;
import app.ui.RecordItem;
import app.ui.RecordListAdapter2;
import app.ui.RequestCallback;
import app.ui.RowAdapter;
import app.ui.RowItem;
import app.ui.SearchFragment3;
import app.util.FormatUtil;
import rti.business.R;

// Answer of post_search_url for the special-notation tab (SearchFragment3, kind 10):
// {"NOTATION":[{"CODE","DESC","DESC_ID","COLOR","CATEGORY"}], "DATA":[{"CODE","NAME","NOTATION":[keys]}]}.
// Fills the list (all rows, and the rows with a "MON" notation), the notation table and the
// code -> name maps the search box suggests from.
// Answer of file_ipo_book for the IPO tab (IpoSearchFragment, kind 9), asked with type=<category>:
// [{"code","name","status","status_c","board","sector","subsector","business","share","percent","ipo_price",
// "underwriter","offer_label","offer","allotment_label","allotment","refund_label","refund","listing_label","listing",
// "link_label","link_c","link"}], one RowItem card each; code -> name for the search box.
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
        HashMap hashMap = new HashMap();
        if (this.kind == 9) {
            hashMap.put("type", ((IpoSearchFragment) this.owner).spinner.getSelectedItem().toString());
        }
        return hashMap;
    }

    @Override
    public void handleResponse(String msg, boolean newRequest) {
        if (this.kind == 9) {
            IpoSearchFragment ipo = (IpoSearchFragment) this.owner;
            RowAdapter rows = (RowAdapter) this.data;
            rows.items.clear();
            ipo.cache.clear();
            try {
                JSONArray list = new JSONArray(msg);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    RowItem item = new RowItem();
                    item.code = obj.getString("code");
                    item.name = obj.getString("name");
                    item.status = obj.getString("status");
                    item.statusColor = obj.getString("status_c");
                    item.summaryFirst = obj.optString("board", "");
                    item.summarySecond = obj.optString("sector", "");
                    item.summaryThird = obj.optString("subsector", "");
                    item.summaryWrapped = obj.optString("business", "");
                    item.statsFirst = obj.optString("share", "");
                    item.statsSecond = obj.optString("percent", "");
                    item.statsThird = obj.optString("ipo_price", "");
                    item.statsFourth = obj.optString("underwriter", "");
                    item.firstLabel = obj.optString("offer_label", "");
                    item.firstValue = obj.optString("offer", "");
                    item.secondLabel = obj.optString("allotment_label", "");
                    item.secondValue = obj.optString("allotment", "");
                    item.thirdLabel = obj.optString("refund_label", "");
                    item.thirdValue = obj.optString("refund", "");
                    item.fourthLabel = obj.optString("listing_label", "");
                    item.fourthValue = obj.optString("listing", "");
                    item.actionText = obj.optString("link_label", "");
                    item.actionColor = obj.optString("link_c", "");
                    item.link = obj.optString("link", "");
                    rows.items.add(item);
                    ipo.cache.put(item.code, item.name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            rows.notifyDataSetChanged();
            FormatUtil.setVisibilities(this.target, 2131296580, View.GONE, 2131296581, View.GONE);
            this.target.findViewById(2131296553).setVisibility(View.GONE);
            return;
        }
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
        if (this.kind == 9) {
            FormatUtil.setVisibilities(view, 2131296580, View.GONE, 2131296581, View.GONE);
            FormatUtil.showMessage((TextView) view.findViewById(R.id.retry_text), msg, view, 2131296553, View.VISIBLE);
            return;
        }
        view.findViewById(R.id.Search_progressbar).setVisibility(View.GONE);
        FormatUtil.showMessage((TextView) view.findViewById(R.id.retry_text), msg, view, R.id.Retry_button, View.VISIBLE);
    }
}
