/*
 * Feeds a list view with plain text price rows showing price, volume and frequency, with no bars.
 * The public records map gives rows in insertion order through getItem, and getView binds one
 * record to a new or recycled row whose four child views are cached in a Holder tag. Each of the
 * three cells gets a fixed width measured from the record's maximum for that column, so all rows
 * line up.
 */
package rti.business.stock;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;

import rti.business.R;

//========================================================
// 체결별 거래량 테이블 Adapter Class
//========================================================
public class PriceVolFreqAdapter_2 extends BaseAdapter {
    private Activity activity;
    private int layoutResourceId;

    private int[] up_dn_colors;

    /**
     * Filled by callers; list position i is the i-th key inserted, and re-putting a key keeps its
     * place.
     */
    public LinkedHashMap<String, PriceVolFreqRecord_2> records = new LinkedHashMap<>();

    PriceVolFreqAdapter_2(Activity activity, int layoutResourceId) {
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;

        Resources resources = activity.getResources();
        up_dn_colors = resources.getIntArray(R.array.up_dn_colors);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        PriceVolFreqRecord_2 record = null;

        try {
            // An out-of-range index throws inside the try and comes back as null.
            Object[] values = records.values().toArray(new PriceVolFreqRecord_2[0]);
            record = (PriceVolFreqRecord_2) values[i];
        } catch (Throwable e) {
        }

        return record;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        Holder holder = null;

        if (row == null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            row = layoutInflater.inflate(layoutResourceId, viewGroup, false);

            holder = new Holder();
            // findViewById is generic here, so no casts are needed.
            holder.priceView = row.findViewById(R.id.pvf_price_view);
            holder.price = row.findViewById(R.id.pvf_price);
            holder.vol = row.findViewById(R.id.pvf_vol);
            holder.freq = row.findViewById(R.id.pvf_freq);

            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        final PriceVolFreqRecord_2 record = (PriceVolFreqRecord_2) getItem(i);

        // With a null record the recycled row keeps its previous text and colors.
        if (record != null) {
            holder.price.setText(String.valueOf(record.price));
            // Volume and frequency are shown as raw integers, including 0.
            holder.vol.setText(String.valueOf(record.vol));
            holder.freq.setText(String.valueOf(record.freq));

            // The price equal to last is inverted to white on the up/down color picked by priceC;
            // other prices get colored text on the main background.
            if (record.price == record.last) {
                holder.price.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
                holder.price.setBackgroundColor(up_dn_colors[record.priceC]);
            } else {
                holder.price.setTextColor(up_dn_colors[record.priceC]);
                holder.price.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.main_bg));
            }

            // View 간격을 맞추기 위해서
            Rect bounds = new Rect();
            String temp;
            {
                // Each width is the pixel width of the column's maximum with an extra digit, so
                // maxVol 5000 is measured as "50009"; weight 0 keeps the cell at exactly that
                // width.
                temp = record.maxPrice + "9";
                holder.price.getPaint().getTextBounds(temp, 0, temp.length(), bounds);
                holder.priceView.setLayoutParams(new TableRow.LayoutParams(bounds.width(), ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
            }
            {
                temp = record.maxVol + "9";
                holder.vol.getPaint().getTextBounds(temp, 0, temp.length(), bounds);
                holder.vol.setLayoutParams(new TableRow.LayoutParams(bounds.width(), ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
            }
            {
                temp = record.maxFreq + "9";
                holder.freq.getPaint().getTextBounds(temp, 0, temp.length(), bounds);
                holder.freq.setLayoutParams(new TableRow.LayoutParams(bounds.width(), ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
            }
        }

        return row;
    }

    private class Holder {
        LinearLayout priceView;
        TextView price;
        TextView vol;
        TextView freq;
    }
}
