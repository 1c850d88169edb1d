/*
 * Supplies list rows for metal quotes kept in an insertion-ordered map, so map order is row order
 * and position indexes into it. Each row view caches its child views in a Holder stored as the
 * view tag. Every row sizes its coloured change box from the measured width of one fixed
 * worst-case string, so the box width stays the same across rows whatever their values.
 */
package rti.business;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Locale;

public class MetalAdapter extends BaseAdapter {

    /**
     * Read directly on each call to getCount and getItem, so any change to it shows up the next
     * time the list asks for rows.
     */
    public LinkedHashMap<String, MetalRecord> records = new LinkedHashMap<>();
    private int layoutResourceId;
    private Activity activity;

    private int[] up_dn_colors;
    /**
     * Never changed; it only supplies the widest change text to measure when sizing the change
     * box.
     */
    private double maxChange = 9999.999;

    MetalAdapter(Activity activity, int layoutResourceId) {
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
        MetalRecord item;
        try {
            // Copies all values into a new array on every call; an out-of-range position throws
            // and is turned into null.
            item = records.values().toArray(new MetalRecord[0])[position];
        } catch (Throwable t) {
            item = null;
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A new row is inflated only when no recycled view is given; recycled views bring their
        // Holder back from the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layoutResourceId, parent, false);
            holder = new Holder();
            holder.table = convertView.findViewById(R.id.metal_table);
            holder.code = convertView.findViewById(R.id.metal_code);
            holder.name = convertView.findViewById(R.id.metal_name);
            holder.last = convertView.findViewById(R.id.metal_last);
            holder.chg = convertView.findViewById(R.id.metal_chg);
            holder.pct = convertView.findViewById(R.id.metal_pct);
            holder.chgPct = convertView.findViewById(R.id.metal_chgPct);

            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        MetalRecord item = (MetalRecord)getItem(position);
        // For a null item the recycled row keeps its earlier text and colours, but it is still
        // resized below.
        if (item != null) {
            holder.code.setText(item.code);
            holder.name.setText(item.name);

            holder.last.setText(item.last);
            holder.chg.setText(item.chg);
            holder.pct.setText(item.pct);

            // mutate() gives this row its own drawable, so setting the colour does not change
            // other rows that share the same background.
            GradientDrawable drawable = (GradientDrawable)holder.chgPct.getBackground().mutate();
            drawable.setColor(up_dn_colors[item.lastC]);

            holder.last.setTextColor(up_dn_colors[item.lastC]);
        }

        //hitung berdasarkan maxChange (terbesar)
        String chg = "+" + String.format(Locale.getDefault(), "%.3f", maxChange);
        // Measures "+9999.999", with the decimal separator of the default locale, using the change
        // label's own paint so the width matches its font.
        Rect textBounds = new Rect();
        holder.chg.getPaint().getTextBounds(chg, 0, chg.length(), textBounds);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.chgPct.getLayoutParams();
        // Width is the text width plus 5dp on each side plus 4 pixels; the table's right padding
        // reserves that width plus another 5dp so its text stays clear of the box.
        layoutParams.width = textBounds.width() + convertToPx(5) + convertToPx(5) + 4;
        holder.table.setPadding(0, 0, layoutParams.width + convertToPx(5), 0);

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so findViewById is not repeated on reuse.
     */
    private class Holder {
        LinearLayout chgPct;
        TableLayout table;
        TextView code;
        TextView name;
        TextView last;
        TextView chg;
        TextView pct;
    }

    /**
     * Rounds to the nearest pixel, e.g. 5dp at density 1.5 gives 7.5 + 0.5 = 8.
     */
    private int convertToPx(int dp) {
        // Get the screen's density scale
        float scale = activity.getResources().getDisplayMetrics().density;

        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }
}
