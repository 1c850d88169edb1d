/*
 * Supplies quote rows to a list view from the items list: getCount and getItem read the list by
 * position, and getView inflates or reuses a row and caches its views in a RowHolder2 stored as
 * the row's tag. showAlternate switches every row between the primary and alternate percentage and
 * rate fields, and colors gives the text colour for positive, negative and zero values. The last
 * step for each row is posted to rowLayout as a TaskRunnable, so it runs later on the UI thread.
 */
package app.stock.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Locale;

import app.task.TaskRunnable;

/**
 * Adapter for populating quotes table rows
 */

public final class QuoteTableAdapter extends BaseAdapter {

    public final Activity context;

    public final int layoutRes;

    /**
     * Read from an int array resource; getView indexes 0, 1 and 2, so the array needs at least
     * three entries.
     */
    public final int[] colors;

    /**
     * Nothing in this class adds to the list, so rows come only from callers that fill it.
     */
    public final LinkedList<Quote> items = new LinkedList<Quote>();

    public boolean showAlternate = false; // whether to show alternate quote stats or not

    public QuoteTableAdapter(Activity context) {
        this.context = context;
        this.layoutRes = 2131492951;
        this.colors = context.getResources().getIntArray(2130903057);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            // Returns null for a position outside the list instead of throwing; getView then
            // leaves the row as it is.
            return items.toArray(new Quote[0])[position];
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Show quote in the given row of the table
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // create row view if none yet
        final View row;
        final RowHolder2 holder;
        // A new row is inflated only when there is no view to recycle; a recycled row already
        // carries its RowHolder2 tag, so its views are not looked up again.
        if (null == convertView) {
            row = context.getLayoutInflater().inflate(layoutRes, parent, false);
            holder = new RowHolder2();
            holder.titleView = (TextView) row.findViewById(2131297845);
            holder.percentView = (TextView) row.findViewById(2131297167);
            holder.rowLayout = (LinearLayout) row.findViewById(2131297169);
            holder.extraView = (TextView) row.findViewById(2131297168);
            row.setTag(holder);
        } else {
            holder = (RowHolder2) convertView.getTag();
            row = convertView;
        }

        // update quote in the row
        final Quote q = (Quote) getItem(position);
        if (null != q) {
            // A quote with the same code as the quote above it shows only its name, so a run of
            // one code is grouped under its first row; codes A, A, B show "A name", "name", "B
            // name".
            if (position > 0) {
                Quote previousQuote = items.get(position - 1);
                if (previousQuote.code.equals(q.code)) {
                    holder.titleView.setText(q.name);
                } else {
                    holder.titleView.setText(q.code + " " + q.name);
                }
            } else {
                holder.titleView.setText(q.code + " " + q.name);
            }

            // set title view size to wrap contents
            Rect bounds = new Rect();
            // The title width is set from a measured sample string only when the name is not
            // empty; the last LayoutParams argument, 0, is the weight.
            if (!q.name.equals("")) {
                holder.titleView.getPaint().getTextBounds("9" + "999 QQ", 0, 7, bounds);
                holder.titleView.setLayoutParams(new TableRow.LayoutParams(bounds.width(), TableRow.LayoutParams.WRAP_CONTENT, 0));
            }
            // Positive values use colors[0], negative ones colors[1] and exactly zero colors[2];
            // both branches format to two decimals, so 1.234 shows as "1.23%".
            if (showAlternate) {
                holder.percentView.setText(String.format(Locale.ENGLISH, "%.2f", (q.changePctAlt)) + "%");
                if (q.changePctAlt > 0) {
                    holder.percentView.setTextColor(colors[0]);
                } else if (q.changePctAlt < 0) {
                    holder.percentView.setTextColor(colors[1]);
                } else {
                    holder.percentView.setTextColor(colors[2]);
                }
            } else {
                holder.percentView.setText(String.format(Locale.ENGLISH, "%.2f", (q.changePct)) + "%");
                if (q.changePct > 0) {
                    holder.percentView.setTextColor(colors[0]);
                } else if (q.changePct < 0) {
                    holder.percentView.setTextColor(colors[1]);
                } else {
                    holder.percentView.setTextColor(colors[2]);
                }
            }
            // rateText is never displayed; it is only measured so that percentView's width is set
            // from it.
            String rateText = "";
            if (showAlternate) {
                rateText = String.format(Locale.ENGLISH, "%.2f", q.rateAlt) + "9%";
            } else {
                rateText = String.format(Locale.ENGLISH, "%.2f", q.rate) + "9%";
            }
            holder.percentView.getPaint().getTextBounds(rateText, 0, rateText.length(), bounds);
            holder.percentView.setLayoutParams(new TableRow.LayoutParams(bounds.width(), TableRow.LayoutParams.WRAP_CONTENT, 0));
            // The TaskRunnable with code 16 receives the adapter, the holder and the quote and
            // runs from rowLayout's message queue.
            holder.rowLayout.post(new TaskRunnable(this, holder, q, 16));
        }

        return row;
    }
}
