/*
 * Feeds market index rows to a ListView from a map that keeps insertion order. Each row shows
 * code, name, last, change and percent. The last value and the change box are coloured from the
 * up_dn_colors array by the record's lastC. The box is given a fixed width that fits the widest
 * expected change text.
 */
package rti.business;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Locale;

public class IndicesAdapter extends BaseAdapter
{
    /**
     * The map's insertion order is the row order. getItem copies its values into an array on every
     * call.
     */
    public LinkedHashMap<String, IndicesRecord> records = new LinkedHashMap<>();
    private Activity activity = null;
    private int layoutResourceId;
    private int []up_dn_colors;
    /**
     * Widest change value the box is sized for; it is formatted with three decimals and a leading
     * plus sign.
     */
    private double maxChange = 9999.999;

    IndicesAdapter(Activity activity, int layoutResourceId)
    {
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
        this.up_dn_colors = activity.getResources().getIntArray(R.array.up_dn_colors);
    }

    @Override
    public int getCount()
    {
        return records.size();
    }

    @Override
    public Object getItem(int position)
    {
        final IndicesRecord[] record_values = records.values().toArray(new IndicesRecord[0]);
        IndicesRecord record = null;

        try
        {
            // An out-of-range position throws here, and getItem then returns null.
            record = record_values[position];
        }
        catch(Throwable tx){}

        return record;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        Holder holder;

        if (row == null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new Holder();
            holder.table = row.findViewById(R.id.indices_table);
            holder.code = row.findViewById(R.id.indices_code);
            holder.name = row.findViewById(R.id.indices_name);
            holder.last = row.findViewById(R.id.indices_last);
            holder.chg = row.findViewById(R.id.indices_chg);
            holder.pct = row.findViewById(R.id.indices_pct);
            holder.chgPct = row.findViewById(R.id.indices_chgPct);

            row.setTag(holder);
        }
        else
        {
            holder = (Holder) row.getTag();
        }

        IndicesRecord record = (IndicesRecord) getItem(position);
        if (record != null)
        {
            holder.code.setText(record.code);
            holder.name.setText(record.name);
            holder.last.setText(record.last);
            holder.chg.setText(record.chg);
            holder.pct.setText(record.pct);

            // mutate() gives this row its own drawable state, so the colour change does not reach
            // other rows sharing the same background. lastC must be a valid index into
            // up_dn_colors.
            GradientDrawable chgPctBck = (GradientDrawable) holder.chgPct.getBackground().mutate();
            chgPctBck.setColor(up_dn_colors[record.lastC]);
            holder.last.setTextColor(up_dn_colors[record.lastC]);
        }

        // Size the change/percent box to fit the widest expected change value
        String maxStr = "+" + String.format(Locale.getDefault(), "%.3f", maxChange);
        Rect bounds = new Rect();
        Paint textPaint = holder.chg.getPaint();
        textPaint.getTextBounds(maxStr, 0, maxStr.length(), bounds);
        RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) holder.chgPct.getLayoutParams();
        // The width is the text width plus 5 dp on each side plus 4 px. The table is padded on the
        // right by that width plus another 5 dp so its text stays clear of the box. This sizing
        // runs even when the record is null.
        int width = bounds.width() + convertToPx(5) + convertToPx(5) + 4;
        layParam.width = width;
        holder.table.setPadding(0, 0, width + convertToPx(5), 0);

        return row;
    }

    /**
     * Same rounding as the response class: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
     */
    private int convertToPx(int dp)
    {
        Resources resources = activity.getResources();
        float density = resources.getDisplayMetrics().density;

        return (int) ((float) dp * density + 0.5f);
    }

    /**
     * Child views cached in each row's tag, so recycled rows skip findViewById.
     */
    private class Holder
    {
        TableLayout table;
        TextView code;
        TextView name;
        TextView last;
        TextView chg;
        TextView pct;
        LinearLayout chgPct;
    }
}
