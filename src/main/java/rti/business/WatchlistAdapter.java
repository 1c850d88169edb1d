/*
 * Supplies watchlist rows to a list view from a map whose insertion order gives row positions.
 * Position n is the nth value, found by copying all values to an array, so each getItem costs time
 * in proportion to the map size. getView reuses row views through a holder and fills code, name,
 * prices, bid/offer and volume cells. It colours the last price and the change box from the
 * up/down colour array, and sets the change box width so every row lines up.
 */
package rti.business;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Locale;

public class WatchlistAdapter extends BaseAdapter {
    private Activity activity;
    private int layoutResourceId;
    private int[] up_dn_colors;
    /**
     * The widest percentage the change box is sized for; it is formatted as "+99.99%" for
     * measuring.
     */
    private double maxPercent = 99.99;
    /**
     * Public, so it can be changed from outside; row positions follow its insertion order.
     */
    public LinkedHashMap<String, WatchlistRecord> records = new LinkedHashMap<String, WatchlistRecord>();

    WatchlistAdapter(Activity activity,  int layoutResourceId) {
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
        this.up_dn_colors = activity.getResources().getIntArray(R.array.up_dn_colors);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        WatchlistRecord result = null;
        try {
            // An out-of-range position throws inside the try, and null is returned.
            WatchlistRecord[] value = records.values().toArray(new WatchlistRecord[0]);
            result = value[position];
        } catch (Throwable ignored) {

        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for out-of-range positions or a missing record; otherwise the record's own
        // pos field, not its list position.
        long id = -1;
        if (position < 0 || position >= records.size()) {
            return  id;
        }

        WatchlistRecord object = (WatchlistRecord) getItem(position);
        if (object != null) {
            id = object.pos;
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Holder holder;

        // View lookups happen only when a new row is inflated; recycled rows reuse the views
        // stored in the tag.
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new Holder();
            holder.code = (TextView) row.findViewById(R.id.watchlist_code);
            holder.name = (TextView) row.findViewById(R.id.watchlist_name);
            holder.last = (TextView) row.findViewById(R.id.watchlist_last);
            holder.chg = (TextView)row.findViewById(R.id.watchlist_chg);
            holder.pct = (TextView)row.findViewById(R.id.watchlist_pct);
            holder.bid = (TextView) row.findViewById(R.id.watchlist_bid);
            holder.offer = (TextView) row.findViewById(R.id.watchlist_offer);
            holder.vol = (TextView) row.findViewById(R.id.watchlist_vol);
            holder.val = (TextView) row.findViewById(R.id.watchlist_val);
            holder.freq = (TextView) row.findViewById(R.id.watchlist_freq);
            holder.chgPct =(LinearLayout)row.findViewById(R.id.watchlist_chgPct);
            row.setTag(holder);

        } else {
            holder = (Holder) row.getTag();
        }

        WatchlistRecord object = (WatchlistRecord) getItem(position);
        if (object!=null) {
            holder.code.setText(object.code);

            // The name comes from the app cache by code and shows blank when it is absent.
            String name = Application1.getInstance().cache.get(object.code);
            if (name == null) name = "";
            holder.name.setText(name);

            holder.last.setText(String.valueOf(object.last));
            holder.chg.setText(object.chg);
            holder.pct.setText(object.pct);

            // Bid and offer show as price x volume only when the price is positive, so bid 1500
            // with bVol 20 shows "1500 x 20". Otherwise the cell is cleared so a recycled row
            // keeps no stale text.
            if (object.bid > 0) {
                String bidTxt = object.bid + " x " + object.bVol;
                holder.bid.setText(bidTxt);
            } else {
                holder.bid.setText("");
            }

            if (object.offer > 0) {
                String offerTxt = object.offer + " x " + object.oVol;
                holder.offer.setText(offerTxt);
            } else {
                holder.offer.setText("");
            }

            // A freq of "0" blanks the volume, value and frequency cells.
            if (object.freq.equals("0")) {
                holder.vol.setText("");
                holder.val.setText("");
                holder.freq.setText("");

            } else {
                holder.vol.setText(object.vol);
                holder.val.setText(object.val);
                holder.freq.setText(object.freq);
            }

            // mutate gives this row its own drawable state, so setting the colour does not
            // recolour other rows that share the background. lastC indexes up_dn_colors and must
            // be within its length.
            GradientDrawable gd = (GradientDrawable) holder.chgPct.getBackground().mutate();
            gd.setColor(up_dn_colors[object.lastC]);

            holder.last.setTextColor(up_dn_colors[object.lastC]);
        }

        // Measures "+99.99%" in the pct view's paint and adds 5 dp on each side plus 4 px, giving
        // each row the same box width. Formatting uses the device locale, so the measured text
        // matches local number style.
        String percent = "+" + String.format(Locale.getDefault(), "%.2f", maxPercent) + "%";
        Rect bounds = new Rect();
        TextPaint textPaint = holder.pct.getPaint();
        textPaint.getTextBounds(percent, 0, percent.length(), bounds);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.chgPct.getLayoutParams();
        lp.width = bounds.width() + convertToPx(5) + convertToPx(5) + 4;

        return row;
    }

    /**
     * Rounds to the nearest pixel: 5 dp at density 1.5 gives (int)(7.5 + 0.5) = 8.
     */
    private int convertToPx(int dp) {
        Resources r = activity.getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    private class Holder {
        TextView code;
        TextView name;
        TextView last;
        TextView chg;
        TextView pct;
        TextView bid;
        TextView offer;
        TextView vol;
        TextView val;
        TextView freq;
        LinearLayout chgPct;
    }
}
